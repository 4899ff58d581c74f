/*
 * Checks that New_EmergencyActivity shows its title extra and chooses its fragment by the flag
 * extra: flag 0 gives GybSeekHelpFragment and flag 1 gives GybFunctionFragment. open builds the
 * activity from those two extras. Each fragment's list request is read back from the server
 * through its categoryId.
 */
package com.ixdabex.charity.newproject_.activity.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.gybdonate.GybFunctionFragment;
import com.ixdabex.charity.fragment.gybdonate.GybSeekHelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the emergency host shows its title and, by flag, the help requests or the funds. */
@RunWith(RobolectricTestRunner.class)
public class New_EmergencyActivityTest {

    private static New_EmergencyActivity open(String title, int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_EmergencyActivity.class)
                .putExtra("title", title).putExtra("flag", flag);
        return Robolectric.buildActivity(New_EmergencyActivity.class, intent).setup().get();
    }

    @Test
    public void flagPicksHelpRequestsOrFunds() {
        StubServer server = Net.server();
        New_EmergencyActivity help = open("我要求助", 0);
        assertEquals("我要求助", ((TextView) help.findViewById(R.id.title)).getText().toString());
        assertTrue(help.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof GybSeekHelpFragment);
        // Waits for the help-request fragment's list request, whose categoryId is then checked as
        // "0".
        assertTrue(Net.await(() -> server.last("Project/ProjectList.ashx") != null));
        assertEquals("0", server.last("Project/ProjectList.ashx").get("categoryId"));
        New_EmergencyActivity funds = open("积德行善", 1);
        assertTrue(funds.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof GybFunctionFragment);
        // Awaited until categoryId is "8", because last still returns the first screen's request
        // on the same endpoint until the funds fragment's request arrives.
        assertTrue(Net.await(() -> "8".equals(server.last("Project/ProjectList.ashx").get("categoryId"))));
    }
}
