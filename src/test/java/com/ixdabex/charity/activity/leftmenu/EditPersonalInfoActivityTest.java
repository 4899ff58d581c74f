/*
 * Tests the profile editor across its three fragment pages for logged-in user 1001. Each test
 * opens the editor through an ActivityController kept in a field, so the test can pause, stop,
 * restart or destroy it. Edits are checked in two places: the user row in the server's store and
 * the "loginInfo" shared preferences. Pages change through a local "register" broadcast carrying a
 * state extra or through a page's own buttons, and the main looper is idled before the current
 * fragment is read. Date pickers are answered through their DatePickerDialog.
 */
package com.ixdabex.charity.activity.leftmenu;

import static com.ixdabex.charity.Screens.click;
import static com.ixdabex.charity.Screens.text;
import static com.ixdabex.charity.Screens.toast;
import static com.ixdabex.charity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.editinfo.EditPersonalInfoFragmentFirst;
import com.ixdabex.charity.fragment.editinfo.EditPersonalInfoFragmentSecond;
import com.ixdabex.charity.fragment.editinfo.EditPersonalInfoFragmentThree;
import com.ixdabex.charity.newproject_.activity.person.PersonNextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.StubServer;

/** the profile editor: EditPersonalInfoActivity and its pages (1m, 1n, 1o, with BaseEditFragment). */
@RunWith(RobolectricTestRunner.class)
public class EditPersonalInfoActivityTest {
    private StubServer server;
    /**
     * Kept alongside the activity so tests can drive its lifecycle, for instance stopping it while
     * another screen is on top.
     */
    private ActivityController<EditPersonalInfoActivity> controller;
    private EditPersonalInfoActivity edit;

    @Before
    public void start() {
        server = Net.server();
        // Every test starts logged in as 1001, so each page reads that user's row.
        Screens.loggedIn(server, "1001");
    }

    private void open(String from) {
        // A null "from" puts the extra in with a null value, the same as an intent with no extras
        // for getStringExtra.
        Intent intent = new Intent().putExtra("from", from);
        controller = Robolectric.buildActivity(EditPersonalInfoActivity.class, intent).setup();
        edit = controller.get();
    }

    private Fragment page() {
        // Idling runs pending fragment transactions, so the lookup finds the page a click or
        // broadcast has just switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return edit.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private JSONObject user() {
        return server.store.one("users", "userId", "1001");
    }

    private SharedPreferences login() {
        // Mode 0 is MODE_PRIVATE; this is the file the editor copies saved values into, as the
        // assertions on it show.
        return edit.getSharedPreferences("loginInfo", 0);
    }

    /** Chooses a date in the picker the page has shown and confirms it. */
    private static void pick(DialogFragment picker, int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // updateDate takes a zero-based month, so picking 1991, 4, 6 is shown and saved as
        // "1991.5.6".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the date-set callback posted run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstPageShowsTheLoggedInUserAndAnEditedNicknameAndBirthdayComeBack() {
        open(null); // the drawer opens it without extras
        assertTrue(page() instanceof EditPersonalInfoFragmentFirst);
        assertEquals("编辑个人资料", text(edit, R.id.title));
        assertEquals("张三", text(edit, R.id.nickname));
        assertEquals("张三", text(edit, R.id.truthName));
        assertEquals("男", text(edit, R.id.new_sex));
        assertEquals("1990-01-01", text(edit, R.id.new_birth));
        assertEquals("13800138001", text(edit, R.id.new_tel));
        assertEquals("北京市-北京市-朝阳区", text(edit, R.id.new_location));
        assertEquals("北京市朝阳区公益路1号", text(edit, R.id.new_address));

        click(edit, R.id.nickname_layout);
        // The editor is paused and stopped as if covered by the nickname screen; the later restart
        // and resume check that it shows the new nickname when it comes back.
        controller.pause().stop();
        // The nickname screen is built from the intent the row click started, so it gets the same
        // extras the editor sent.
        PersonNextActivity next = Robolectric.buildActivity(PersonNextActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // An empty nickname must be refused with a toast while the screen stays open.
        type(next, R.id.nick_name, "");
        click(next, R.id.save);
        assertTrue(Net.await(() -> "修改内容不能为空".equals(toast())));
        assertFalse(next.isFinishing());
        // A nickname with a space is accepted and must be stored exactly as typed.
        type(next, R.id.nick_name, "小张 同学");
        click(next, R.id.save);
        assertTrue(Net.await(next::isFinishing));
        assertEquals("小张 同学", user().getString("nickName"));
        controller.restart().resume();
        assertEquals("小张 同学", text(edit, R.id.nickname));

        click(edit, R.id.new_birth_layout);
        // The first page's picker is found by the tag "datePicker"; the second page uses
        // "fragment".
        pick((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("datePicker"), 1991, 4, 6);
        // The saved form is year.month.day without zero padding, unlike the "1990-01-01" shown at
        // first.
        assertTrue(Net.await(() -> "1991.5.6".equals(user().getString("birthday"))));
        assertTrue(Net.await(() -> "1991.5.6".equals(text(edit, R.id.new_birth))));
        assertEquals("1991.5.6", login().getString("birthday", ""));
    }

    @Test
    public void eachRowOpensItsEditor() {
        open(null);
        // rows and froms are parallel arrays: each index pairs a row with the "from" extra its
        // editor must receive, so a new row needs an entry in both.
        int[] rows = {R.id.truthName_layout, R.id.new_sex_layout, R.id.new_tel_layout, R.id.new_location_layout,
                R.id.new_address_layout};
        String[] froms = {"truthName", "new_sex", "new_tel", "new_location", "new_address"};
        for (int i = 0; i < rows.length; i++) {
            click(edit, rows[i]);
            Intent next = shadowOf(edit).getNextStartedActivity();
            assertEquals(PersonNextActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(froms[i], next.getStringExtra("from"));
        }
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndKept() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the cropped head is kept on the SD card
        open(null);
        click(edit, R.id.head_change);
        // Clicking head_change shows a popup, found through the application shadow's latest popup
        // window.
        PopupWindow popup = shadowOf(edit.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.photograph).performClick();
        // Choosing the picture source must also dismiss the popup.
        assertFalse(popup.isShowing());
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The gallery result leads to a second for-result start, a crop request, rather than to an
        // upload.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(110, crop.getIntExtra("outputX", 0));

        // The bitmap matches the 110-pixel crop size asserted above and is filled with a solid
        // colour.
        Bitmap picture = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The uploaded head is stored under a path for uid 1001, and the upload is awaited because
        // it runs in the background.
        assertTrue(Net.await(() -> user().getString("userPic").contains("upload/head/1001_")));
        assertTrue(Net.await(() -> "头像上传成功".equals(toast())));
        assertEquals(user().getString("userPic"), login().getString("userPic", ""));
        // A positive userlogo.size shows the request carried a non-empty file; getInt defaults to
        // 0, so a missing field fails.
        assertTrue(server.last("Personal/PersonalEdit.ashx").getInt("userlogo.size", 0) > 0);
    }

    @Test
    public void theSecondAndThirdPagesSaveTheDetailsAndClose() {
        open(null);
        // A "register" broadcast with state 2 switches the editor to its second page.
        LocalBroadcastManager.getInstance(edit).sendBroadcast(new Intent("register").putExtra("state", 2));
        assertTrue(page() instanceof EditPersonalInfoFragmentSecond);
        assertEquals("张三", text(edit, R.id.userTrueName));
        assertEquals("1990-01-01", text(edit, R.id.birth));

        click(edit, R.id.birth_layout);
        // Month index 1 is February, so the page shows "1992.2.3", checked at once with no wait.
        pick((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("fragment"), 1992, 1, 3);
        assertEquals("1992.2.3", text(edit, R.id.birth));
        type(edit, R.id.height, "175");
        type(edit, R.id.lovefood, "饺子 面条");
        click(edit, R.id.submit);
        assertTrue(Net.await(() -> "保存成功".equals(toast())));
        assertEquals("1992.2.3", user().getString("birthday"));
        assertEquals("175", user().getString("height"));
        assertEquals("饺子 面条", user().getString("loveFood"));
        // The real name is sent back unchanged along with the edited fields.
        assertEquals("张三", user().getString("userTrueName"));
        assertEquals("1992.2.3", login().getString("birthday", ""));
        assertEquals("饺子 面条", login().getString("lovefood", ""));

        // continue_ leads from the second page to the third.
        click(edit, R.id.continue_);
        assertTrue(page() instanceof EditPersonalInfoFragmentThree);
        click(edit, R.id.person_info_email);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's cancel view must dismiss it.
        ShadowDialog.getLatestDialog().findViewById(R.id.email_cancle).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(edit, R.id.education_layout);
        assertTrue(Net.await(() -> server.last("Personal/MyApply.ashx") != null));
        // The education row loads its choices through MyApply with type EducationalStatus.
        assertEquals("EducationalStatus", server.last("Personal/MyApply.ashx").get("type"));
        click(edit, R.id.submit);
        // On the third page submit closes the editor at once, with no server wait.
        assertEquals("编辑完成", toast());
        assertTrue(edit.isFinishing());
    }

    /** a save whose reply comes after the editor has closed is still kept. */
    @Test
    public void leavingTheSecondPageBeforeTheReplyKeepsTheDetails() throws InterruptedException {
        open(null);
        LocalBroadcastManager.getInstance(edit).sendBroadcast(new Intent("register").putExtra("state", 2));
        assertTrue(page() instanceof EditPersonalInfoFragmentSecond);
        type(edit, R.id.height, "175");
        edit.findViewById(R.id.submit).performClick();
        // Polls up to 300 times at 10 ms, about three seconds, until the server has stored the
        // height, so the request has arrived but its reply may not yet be handled; the loop does
        // not fail if time runs out.
        for (int i = 0; i < 300 && !"175".equals(user().getString("height")); i++) Thread.sleep(10);
        controller.pause().stop().destroy(); // the reply reaches the main looper only now
        // Even with the editor destroyed, the reply must still copy the height into loginInfo.
        assertTrue(Net.await(() -> "175".equals(login().getString("height", ""))));
    }

    @Test
    public void backClosesTheEditorFromEveryCaller() {
        open("lv"); // LvTaskCenterActivity
        click(edit, R.id.back_img);
        assertTrue(edit.isFinishing());
        open(null);
        // The hardware back key, sent straight to onKeyDown, must finish the editor too.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
    }
}
