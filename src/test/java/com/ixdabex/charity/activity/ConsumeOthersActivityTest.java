/*
 * Covers the goods list of one merchant, opened with enterpriseid, and the screen's removal from
 * AppManager's screen list once destroyed. The list asks Consumption/Goods.ashx for that
 * merchant's goods, has no second page, and a row click opens the good's detail.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.activity.ConsumeDonateActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.lss.utils.AppManager;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the goods of one merchant (the merchant detail's "more"). */
@RunWith(RobolectricTestRunner.class)
public class ConsumeOthersActivityTest {

    /** the merchant's goods, no further page, a row opens the good. */
    @Test
    public void listsTheMerchantsGoods() {
        StubServer server = Net.server();
        Old.hub("北京");
        ConsumeOthersActivity a = Screens.open(ConsumeOthersActivity.class, "enterpriseid", "1");
        ListView list = (ListView) a.findViewById(R.id.draglistview);
        assertEquals("爱心商品", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        // Three goods plus two extra rows; positions 1 to 3 are the goods in order.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 3 + 2));
        assertEquals("小米南瓜粥|皮蛋瘦肉粥|八宝粥礼盒", title(list, 1) + "|" + title(list, 2) + "|" + title(list, 3));
        assertEquals("1", server.last("Consumption/Goods.ashx").get("enterpriseid"));

        // A pull-up shows the all-loaded toast and adds no rows.
        Shops.pullUp(list);
        assertTrue(Net.await(() -> "已加载全部最新数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3 + 2, list.getAdapter().getCount());

        // Position 3 is the third good, id "3".
        list.performItemClick(null, 3, 3);
        Intent good = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeGoodsDetalisActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("3", good.getStringExtra("id"));
    }

    /** the app's screen list lets go of the screen once it is closed. */
    @Test
    public void aClosedScreenLeavesTheScreenList() throws Exception {
        Net.server();
        Old.hub("北京");
        // The lifecycle is driven by hand through destroy, so whatever the screen does on destroy
        // has run before the check.
        ActivityController<ConsumeOthersActivity> c = Robolectric.buildActivity(ConsumeOthersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsumeOthersActivity.class).putExtra("enterpriseid", "1")).setup();
        c.pause().stop().destroy();
        // activityStack is a private static field read by reflection; get(null) works because it
        // is static, and the check is that the destroyed screen is no longer in it.
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        assertFalse(((Collection<?>) stack.get(null)).contains(c.get()));
    }
}
