/*
 * Tests the seek-help home. It covers what the screen shows for a saved user and which entries
 * send a signed-out user to the login first. It also covers which entries open web pages directly,
 * and how a login made from that redirect lets the gated entries through. open() takes the stub
 * server before building the screen. click() taps a view and returns the intent the screen
 * started, so each tap checked here is expected to start a screen.
 */
package com.ixdabex.charity.activity.main.seekhelp;

import static com.ixdabex.charity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.shareprefence.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the seek-help home. */
@RunWith(RobolectricTestRunner.class)
public class SeekHelpActivityTest {
    /**
     * Base of the web page urls the entries open; each expected url is this plus a page name.
     */
    private static final String WEB = "http://web.charity.example/H5page/";
    private StubServer server;

    private SeekHelpActivity open() {
        server = Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekHelpActivity.class);
        return Robolectric.buildActivity(SeekHelpActivity.class, intent).setup().get();
    }

    /**
     * Pairs a tap with the intent it started, which keeps the assertions in the same order as the
     * taps.
     */
    private static Intent click(SeekHelpActivity a, int id) {
        a.findViewById(id).performClick();
        return next();
    }

    /** the user's head picture and the number of organisations that take help requests. */
    @Test
    public void showsTheHeadAndTheNumberOfHelpOrganisations() {
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        user.setUserPic("http://api.example/upload/head/1001-a3.png"); // a picture no other screen has cached
        // The user is saved before open() so the screen reads it at start. Its id goes out as uid,
        // and its picture url is requested.
        LoginActivity.saveUser(new MyPreference(RuntimeEnvironment.getApplication()), user).commit();
        SeekHelpActivity a = open();
        TextView count = (TextView) a.findViewById(R.id.count);
        assertTrue(Net.await(() -> "2".equals(count.getText().toString())));
        assertEquals("1001", server.last("Project/help.ashx").get("uid"));
        // The picture request reaching the stub server under its path shows that the head was
        // fetched over the network.
        assertTrue(Net.await(() -> server.last("upload/head/1001-a3.png") != null));
        assertEquals(a.getString(R.string.seek_help_title), ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    /** signed out, the help pages that need a user go to the login (which then lets them through); the rest open. */
    @Test
    public void pagesNeedingAUserAskForTheLoginFirst() {
        SeekHelpActivity a = open();
        // Signed out, the login intent names the entry in its activity extra: clickForHelp, lv1_
        // and lv2_ for the three gated entries.
        Intent login = click(a, R.id.click_for_help);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("clickForHelp", login.getStringExtra("activity"));
        assertEquals("lv1_", click(a, R.id.seek_help_organization).getStringExtra("activity"));
        login = click(a, R.id.seek_help_progress);
        assertEquals("lv2_", login.getStringExtra("activity"));

        // The tips and end pages open without a login; the detail screen gets from set to lv_ and
        // the page url.
        Intent tips = click(a, R.id.helpTips);
        assertEquals(GybMainDetailActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("lv_", tips.getStringExtra("from"));
        assertEquals(WEB + "HelpTips.aspx", tips.getStringExtra("url"));
        assertEquals(WEB + "HelpEnd.aspx", click(a, R.id.helpEnd).getStringExtra("url"));

        // The login is built from the intent the progress entry started. After it finishes, the
        // same entries behave as they do for a signed-in user.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) l.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) l.findViewById(R.id.login_password)).setText("123456");
        l.findViewById(R.id.login_btn).performClick();
        // The login finishes only after the stub server answers, so the test waits on isFinishing.
        assertTrue(Net.await(l::isFinishing));

        // After the login, the progress and organisation entries open their web pages instead of
        // the login.
        Intent progress = click(a, R.id.seek_help_progress);
        assertEquals(GybMainDetailActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(WEB + "HelpSuccess.aspx", progress.getStringExtra("url"));
        assertEquals(WEB + "HelpCharity.aspx", click(a, R.id.seek_help_organization).getStringExtra("url"));
    }

    /** signed in, "ask for help" opens the help form; back closes. */
    @Test
    public void signedInAskForHelpOpensTheForm() {
        UserInfoBean user = new UserInfoBean();
        user.setUserId("1001");
        // Only the user id is saved, and that alone is enough for click_for_help to open the form
        // rather than the login.
        LoginActivity.saveUser(new MyPreference(RuntimeEnvironment.getApplication()), user).commit();
        SeekHelpActivity a = open();
        Intent form = click(a, R.id.click_for_help);
        assertEquals(GybMainDetailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("clickForHelp", form.getStringExtra("from"));
        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
