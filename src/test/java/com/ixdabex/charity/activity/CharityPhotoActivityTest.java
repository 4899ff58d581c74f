/*
 * Drives the photo feed against the stub server: loading and reloading posts, likes, shares,
 * opening pictures, and posting and deleting. Rows are rendered straight from the list's adapter
 * with Screens.shown, so each check sees the adapter's current data without a layout pass. Results
 * the feed would get back from its child screens are delivered by hand with receiveResult. The
 * server's store is then checked to confirm the counts and deletions reached the backend, not just
 * the screen.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the 随手拍 feed, and posting one through MakePhotoActivity. */
@RunWith(RobolectricTestRunner.class)
public class CharityPhotoActivityTest {
    /**
     * Set by each test, so the lambdas and store checks read the server that test started.
     */
    private StubServer server;

    /**
     * Going through Screens.open registers the screen, so Screens.closeAll can destroy it after
     * the test.
     */
    private CharityPhotoActivity open() {
        return Screens.open(CharityPhotoActivity.class);
    }

    private static ListView list(CharityPhotoActivity a) {
        return (ListView) a.findViewById(R.id.draglistview);
    }

    /**
     * Builds a new view for the row each call (no recycled view), so the text always reflects the
     * adapter's latest data.
     */
    private static String row(ListView list, int position) {
        return Screens.shown(list.getAdapter().getView(position, null, list));
    }

    /**
     * Calls the listener directly with a null view; the position is also passed as the id.
     */
    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /**
     * Presses the positive button of the newest alert dialog, which is the delete confirmation in
     * postsAndDeletesOwnPhotos.
     */
    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** the posts (newest first, on every return to the screen), a like counted once, a picture opened. */
    @Test
    public void listsLikesAndOpensPictures() {
        server = Net.server();
        ActivityController<CharityPhotoActivity> c = Robolectric.buildActivity(CharityPhotoActivity.class).setup();
        CharityPhotoActivity a = c.get();
        ListView list = list(a);
        assertEquals("随手拍", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 2));
        assertEquals("张三|公益活动|2015-06-02 09:00|社区义卖活动|赞 |0|分享 |0|", row(list, 0));
        assertEquals("lisi|身边善举|2015-06-01 10:20|路边看到的爱心小屋|赞 |3|分享 |1|", row(list, 1));
        // Pausing and resuming must fetch the list again, so two list requests are expected in
        // total.
        c.pause().resume();
        assertTrue(Net.await(() -> server.requests.stream().filter(r -> r.path.endsWith("GetHandPhotosList.ashx")).count() == 2));

        // The click goes to a freshly built row view; the adapter's listener still updates the
        // shared data. Likes go from 3 to 4.
        list.getAdapter().getView(1, null, list).findViewById(R.id.zan_llt).performClick();
        assertTrue(Net.await(() -> row(list, 1).endsWith("|4|分享 |1|")));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A second like on the same post is refused, and the store still holds 4.
        list.getAdapter().getView(1, null, list).findViewById(R.id.zan_llt).performClick();
        assertTrue(Net.await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(4, server.store.one("handphotos", "handPhotoId", "1").getIntValue("likeCount"));

        // img2 is the post's second picture, so the detail screen gets both picture addresses and
        // index 1 (zero-based).
        list.getAdapter().getView(1, null, list).findViewById(R.id.img2).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoDetailsActivity.class.getName(), photo.getComponent().getClassName());
        assertArrayEquals(new String[] {"http://api.charity-app.example/images/photo/1-1.png",
                "http://api.charity-app.example/images/photo/1-2.png"}, photo.getStringArrayExtra("list"));
        assertEquals(1, photo.getIntExtra("index", -1));
        assertEquals("1|路边看到的爱心小屋", photo.getStringExtra("tag") + "|" + photo.getStringExtra("intro"));
    }

    /** the share screen is opened for a result; a share it reports done is counted. */
    @Test
    public void countsAReportedShare() {
        server = Net.server();
        CharityPhotoActivity a = open();
        ListView list = list(a);
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 2));
        list.getAdapter().getView(1, null, list).findViewById(R.id.share_llt).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        Intent share = sent.intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is started for a result with request code 201. The result code 1
        // delivered below is treated as a completed share, raising sharecount from 1 to 2 while
        // likes stay at 3.
        assertEquals(201, sent.requestCode);
        assertEquals("身边善举", share.getStringExtra("title"));
        shadowOf(a).receiveResult(share, 1, null);
        assertTrue(Net.await(() -> row(list, 1).endsWith("|3|分享 |2|")));
        assertEquals(2, server.store.one("handphotos", "handPhotoId", "1").getIntValue("sharecount"));
    }

    /** a guest is asked to log in; a user posts a photo, which the feed lists; only one's own posts are deleted. */
    @Test
    public void postsAndDeletesOwnPhotos() {
        server = Net.server();
        CharityPhotoActivity a = open();
        ListView list = list(a);
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 2));
        a.findViewById(R.id.top_right).performClick();
        assertEquals("您还没有登录，是否登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A guest's long press must start nothing.
        longPress(list, 0);
        assertNull(shadowOf(a).getNextStartedActivity());

        Old.login(server, "1002");
        a.findViewById(R.id.top_right).performClick();
        Intent make = shadowOf(a).getNextStartedActivity();
        assertEquals(MakePhotoActivity.class.getName(), make.getComponent().getClassName());
        MakePhotoActivity m = Robolectric.buildActivity(MakePhotoActivity.class, make).setup().get();
        Spinner type = (Spinner) m.findViewById(R.id.make_photo_type);
        // The post types come from the server; the spinner is filled once three have arrived.
        assertTrue(Net.await(() -> type.getCount() == 3));
        m.findViewById(R.id.make_photo_submit).performClick();
        assertEquals("请先拍照或选择一张图片", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.make_photo_take).performClick();
        Intent camera = shadowOf(m).getNextStartedActivity();
        // Stands in for the camera's reply: a small bitmap in the "data" extra, which submit then
        // requires.
        shadowOf(m).receiveResult(camera, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        type.setSelection(2);
        ((EditText) m.findViewById(R.id.make_photo_desc)).setText("地铁站的爱心伞");
        m.findViewById(R.id.make_photo_submit).performClick();
        // On failure, the latest toast is the assertion message, showing why the post did not
        // finish.
        assertTrue(ShadowToast.getTextOfLatestToast(), Net.await(m::isFinishing));
        assertEquals(200, shadowOf(m).getResultCode());
        // The feed is handed the 200 result MakePhotoActivity set; this makes it reload and list
        // the new post first.
        shadowOf(a).receiveResult(make, 200, null);
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 3));
        assertEquals("lisi|随手公益|", row(list, 0).substring(0, "lisi|随手公益|".length()));
        assertTrue(row(list, 0).contains("|地铁站的爱心伞|赞 |0|分享 |0|"));

        // The new post took row 0, so row 1 is now the other user's post and row 2 is this user's
        // older post, handPhotoId 1.
        longPress(list, 1);
        assertEquals("不能删除他人的随手拍", ShadowToast.getTextOfLatestToast());
        longPress(list, 2);
        assertEquals("是否确定删除该随手拍", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting row 2 removed handPhotoId 1 from the store. The new post stays.
        assertNull(server.store.one("handphotos", "handPhotoId", "1"));
        assertFalse(server.store.find("handphotos", p -> "地铁站的爱心伞".equals(p.getString("description"))).isEmpty());
    }
}
