/*
 * Opens the merchant list for shake 1 and waits until the server's reply gives more than two rows.
 * The row text from Screens.shown is matched with "|" between the shown values: name, distance in
 * metres, the donated label, amount and address on the first row, and a kilometre distance with
 * one decimal on the last. Clicking a row starts ConsumeDonateDetailsActivity with that row's
 * enterprise id.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the merchants a shake found. */
@RunWith(RobolectricTestRunner.class)
public class MoreShakeBusinessListActivityTest {

    /** nearest first, metres or kilometres, the donations and address; a row opens the merchant. */
    @Test
    public void listsTheMerchantsNearTheShake() {
        Net.server();
        MoreShakeBusinessListActivity a = Screens.open(MoreShakeBusinessListActivity.class, "shakeid", "1");
        ListView list = (ListView) a.findViewById(R.id.draglistview);
        assertTrue(Net.await(() -> list.getAdapter().getCount() > 2));
        String first = Screens.shown(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.matches("爱心粥铺\\|240\\.5米\\|已捐：\\|3560元\\|东城区王府井大街18号\\|"));
        String last = Screens.shown(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        assertTrue(last, last.matches(".*\\|\\d\\.\\d公里\\|.*"));

        // Row 1 is clicked, and the expected id is read from that adapter item instead of being
        // fixed.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeDonateDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((com.ixdabex.charity.charit.bean.LoveBusineseBean) list.getAdapter().getItem(1)).getEnterpriseID(),
                detail.getStringExtra("id"));
    }
}
