/*
 * Covers HelpActivity: tapping R.id.feedback hides Save and shows QuestionFragment's WebView, and
 * tapping R.id.help brings Save and the feedback form back. setUp logs in user 1001 and builds a
 * new screen for each test. click taps a view and idles the main looper, so fragment changes and
 * posted work land before the assertions. The second test drives the WebView client and the
 * JavaScript object registered as ptpjsdom directly through Robolectric's WebView shadow, checking
 * which screen each call starts.
 */
package com.ixdabex.charity.newproject_.activity.setting;

import static com.ixdabex.charity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.newproject_.activity.New_MainActivity;
import com.ixdabex.charity.newproject_.activity.New_hotProActActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_GyProActivity;
import com.ixdabex.charity.newproject_.fragment.setting.QuestionFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Help and feedback and its help page with the app bridge. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private StubServer server;
    private HelpActivity screen;

    @Before
    public void setUp() {
        server = Net.server();
        Screens.loggedIn(server, "1001");
        // Built after loggedIn, so the screen starts with user 1001's session.
        screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the feedback is stored on the stand-in; an empty one is refused; the tabs show and hide Save. */
    @Test
    public void feedbackIsSentAndTabsToggleSave() {
        View save = screen.findViewById(R.id.save);
        assertEquals(View.VISIBLE, save.getVisibility());
        click(R.id.feedback);
        assertEquals(View.GONE, save.getVisibility());
        click(R.id.help);
        assertEquals(View.VISIBLE, save.getVisibility());
        // Saving the form empty must toast the empty-content message and leave the screen open.
        click(R.id.save);
        assertTrue(Net.await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        ((TextView) screen.findViewById(R.id.feedback_infor_et)).setText("希望增加夜间模式");
        ((TextView) screen.findViewById(R.id.tel_email)).setText("zhangsan@example.com");
        click(R.id.save);
        assertTrue(Net.await(screen::isFinishing));
        // Rows are filtered to this user and the newest, last in the list, is checked, so any
        // feedback already stored for 1001 does not matter.
        List<JSONObject> mine = server.store.find("feedbacks", f -> "1001".equals(f.getString("userId")));
        JSONObject last = mine.get(mine.size() - 1);
        assertEquals("希望增加夜间模式", last.getString("feedbackContent"));
        assertEquals("zhangsan@example.com", last.getString("email"));
    }

    /** the help page loads, its links open in the web screen, its bridge calls open the app's screens. */
    @Test
    public void helpPageLinksAndBridgeCalls() throws Exception {
        click(R.id.feedback);
        // Found by its tag after the click has been idled, so the fragment is already added.
        QuestionFragment page = (QuestionFragment) screen.getSupportFragmentManager().findFragmentByTag("questionFragment");
        WebView web = (WebView) page.getView().findViewById(R.id.webview);
        // The shadow records the last URL loaded, which must be the help page.
        assertEquals("http://appweb2.charity.example/h5page/help.aspx", shadowOf(web).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading as the WebView would for a tapped link
        // must start GybMainDetailActivity with from webView and the link as url.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://appweb2.charity.example/h5page/q1.aspx");
        Intent link = next();
        assertEquals(GybMainDetailActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("webView", link.getStringExtra("from"));
        assertEquals("http://appweb2.charity.example/h5page/q1.aspx", link.getStringExtra("url"));

        // The bridge object is fetched by the name it was registered under, and its methods are
        // called as page script would call them.
        QuestionFragment.ShareForJs js = (QuestionFragment.ShareForJs) shadowOf(web).getJavascriptInterface("ptpjsdom");
        js.j_goAPP("home");
        assertEquals(New_MainActivity.class.getName(), next().getComponent().getClassName());
        js.j_goAPP("project");
        assertEquals(New_GyProActivity.class.getName(), next().getComponent().getClassName());
        js.j_goAPP("hotlist");
        Intent hot = next();
        assertEquals(New_hotProActActivity.class.getName(), hot.getComponent().getClassName());
        // hotlist opens the hot list at index 0; the -1 default tells a missing extra apart.
        assertEquals(0, hot.getIntExtra("index", -1));
        // gotoact and login take JSON strings; login passes its type through as the activity
        // extra.
        js.gotoact("{\"proid\":\"A001\"}");
        assertEquals(CharityListActivity.class.getName(), next().getComponent().getClassName());
        js.login("{\"url\":\"http://appweb2.charity.example/h5page/q2.aspx\",\"type\":\"together\"}");
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("together", login.getStringExtra("activity"));
        js.gotoindex("");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // A two-digit number given to gybDial is refused with the tel_error_1 toast.
        js.gybDial("12");
        assertEquals(screen.getString(R.string.tel_error_1), ShadowToast.getTextOfLatestToast());

        // An error code of -2 (WebViewClient.ERROR_HOST_LOOKUP) on the help page makes the client
        // load the error page with errorNum S00001.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://appweb2.charity.example/h5page/help.aspx");
        assertEquals("http://appweb2.charity.example/H5page/errorpage.aspx?errorNum=S00001", shadowOf(web).getLastLoadedUrl());
    }
}
