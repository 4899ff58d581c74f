/*
 * Tests the city goods list. The screen gets a title and a text, the city comes from Old.hub, and
 * goods are asked for page by page with ac=consumptiongoods and area set to the city. Filter
 * layouts open choices picked through ConsumeDonateActivityTest.pick: a category or a sort reloads
 * from page 1, while a distance choice opens the nearby list. Row counts include two rows besides
 * the goods, and position 1 is the first good.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.activity.ConsumeDonateActivityTest.pick;
import static com.ixdabex.charity.activity.ConsumeDonateActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the caring goods of the city (from LoveActActivity / LovePassActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConsumeGoodsActivityTest {
    /**
     * Replaced on each call to open.
     */
    private StubServer server;

    private ConsumeGoodsActivity open(String city) {
        server = Net.server();
        Old.hub(city);
        return Screens.open(ConsumeGoodsActivity.class, "title", "爱心商品", "text", "附近商品");
    }

    private static ListView list(ConsumeGoodsActivity a) {
        return (ListView) a.findViewById(R.id.draglistview);
    }

    /** page 1 of the city's goods, the rest on pulling up at the end, a row opens the good. */
    @Test
    public void listsTheCitysGoodsPageByPage() {
        ConsumeGoodsActivity a = open("北京");
        ListView list = list(a);
        // Page 1 holds 18 goods; with the two extra rows the adapter counts 20.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 18 + 2));
        assertEquals("北京", Shops.last(server, "ac", "consumptiongoods").get("area"));
        assertTrue(Screens.rows(list).contains("小米南瓜粥\n爱心价：\n10元\n每单捐赠：\n1.00元\n捐赠方式：\n每件捐1.00元\n"));
        assertTrue(Screens.rows(list).contains("皮蛋瘦肉粥\n爱心价：\n实价为准\n"));

        Shops.pullUp(list);
        // Pulling up at the end loads the remaining 2 goods, 20 in all; a further pull finds
        // nothing more and says everything is loaded.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 20 + 2));
        Shops.pullUp(list);
        assertTrue(Net.await(() -> "已加载全部最新数据".equals(ShadowToast.getTextOfLatestToast())));

        // Position 4 is the fourth good, id "4"; its detail is started with
        // FLAG_ACTIVITY_CLEAR_TOP.
        list.performItemClick(null, 4, 4);
        Intent good = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeGoodsDetalisActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("4", good.getStringExtra("id"));
        assertTrue((good.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** a category, then a sort, reload page 1; a distance opens the nearby list; the search icon. */
    @Test
    public void filtersSortsAndOpensTheOtherScreens() {
        ConsumeGoodsActivity a = open("北京");
        ListView list = list(a);
        // Page 1 is awaited before filtering, so the next count reflects the filter's answer.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 20));
        a.findViewById(R.id.flLayout).performClick();
        pick(2);
        // Category 2 has 10 goods, so the adapter counts 12.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 10 + 2));
        a.findViewById(R.id.gzdLayout).performClick();
        pick(2);
        assertTrue(Net.await(() -> "家用药箱".equals(title(list, 1))));
        StubServer.Request r = Shops.last(server, "ac", "consumptiongoods");
        // The sort request keeps the chosen category, and page 1 is asked for again.
        assertEquals("2|2|1", r.get("categoryid") + "|" + r.get("goodshit") + "|" + r.get("pageIndex"));

        a.findViewById(R.id.zjqkzdLayout).performClick();
        pick(0);
        Intent near = shadowOf(a).getNextStartedActivity();
        assertEquals(NearByShopsListActivity.class.getName(), near.getComponent().getClassName());
        // The first distance choice sends an empty fw to the nearby list.
        assertEquals("", near.getStringExtra("fw"));
        a.findViewById(R.id.search_iv).performClick();
        assertEquals("goods", shadowOf(a).getNextStartedActivity().getStringExtra("classify"));
    }

    /** A city without goods says so in place of the list. */
    @Test
    public void emptyCity() {
        ConsumeGoodsActivity a = open("广州");
        TextView none = (TextView) a.findViewById(R.id.no_data);
        // For a city without goods, the no_data view appears with its message.
        assertTrue(Net.await(() -> none.getVisibility() == View.VISIBLE));
        assertEquals("暂无商品信息", none.getText().toString());
    }
}
