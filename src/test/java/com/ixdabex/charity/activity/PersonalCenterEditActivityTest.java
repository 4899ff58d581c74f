/*
 * Exercises the older profile editor: the form filled from the profile Old.login stored,
 * validation of email, phone and declaration length, the three-level area picker fed by the
 * server, and avatar replacement through camera, gallery and crop results. The popup and pickArea
 * helpers reach the most recently shown PopupWindow through Robolectric's application shadow, so
 * each pick must happen while the intended popup is the latest one. Saved edits are checked both
 * in the server's users table and in the shared preferences Tool reads, and several tests reopen
 * the editor or the personal centre to see the values come back.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.Screens.text;
import static com.ixdabex.charity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.main.Lists;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stub.StubServer;

/** editing the profile and the avatar from the older personal centre. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterEditActivityTest {

	/** The popup window shown last. */
	public static PopupWindow popup() {
		// Robolectric records the popups shown; before any popup this returns null, which is why
		// the area test checks for null before isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the area with this name in the showing area popup. */
	public static void pickArea(String name) {
		// The grid comes from the latest popup, so this only works while the area popup is the one
		// most recently shown.
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridview_area);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Lists.row makes cell i available so its area_text can be compared and clicked like a
			// real tap.
			TextView cell = (TextView) Lists.row(grid, i, R.id.area_text);
			if (cell.getText().toString().equals(name)) {
				cell.performClick();
				return;
			}
		}
		// Failing with every shown row name makes a missing or misspelt area easy to read in the
		// test output.
		throw new AssertionError(name + " not in " + Screens.rows(grid));
	}

	private static PersonalCenterEditActivity open(StubServer server, String userId) {
		// The login is written before the editor opens because the form is filled from the stored
		// profile when the screen is created.
		Old.login(server, userId);
		return Screens.open(PersonalCenterEditActivity.class);
	}

	/** the stored profile fills the form. */
	@Test
	public void theFormStartsWithTheStoredProfile() {
		PersonalCenterEditActivity a = open(Old.server(), "1001");
		assertEquals("张三", text(a, R.id.nick));
		assertTrue(((RadioButton) a.findViewById(R.id.man)).isChecked());
		assertEquals("北京市|北京市|朝阳区", text(a, R.id.province_name) + "|" + text(a, R.id.city_name) + "|" + text(a, R.id.county_name));
		assertEquals("赠人玫瑰，手有余香", text(a, R.id.lovedeclaration));
		assertEquals("13800138001", text(a, R.id.tel));
		assertEquals("zhangsan@example.com", text(a, R.id.email));
		assertEquals("北京市朝阳区公益路1号", text(a, R.id.address));
		assertEquals("100020", text(a, R.id.zipcode));
	}

	/** from the personal centre, a bad email is refused; the saved edits reach the server and show there. */
	@Test
	public void savedEditsReachTheServerAndShowInThePersonalCentre() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		// The centre is built through a controller rather than Screens.open so it can be paused
		// while the editor runs and resumed afterwards.
		ActivityController<PersonalCenterActivity> centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		centre.get().findViewById(R.id.top_right).performClick();
		Intent edit = Screens.next(centre.get());
		centre.pause();
		// The editor is started with the exact intent the centre sent, so any extras the centre
		// passes reach it.
		PersonalCenterEditActivity a = Robolectric.buildActivity(PersonalCenterEditActivity.class, edit).setup().get();
		type(a, R.id.nick, "张小三");
		type(a, R.id.email, "zs@");
		a.findViewById(R.id.top_right).performClick();
		assertEquals("邮箱格式不正确", Screens.toast());
		// Validation runs before any request: no recorded call to the edit endpoint proves nothing
		// was sent for the bad email.
		assertEquals(null, server.last("Personal/PersonalEdit.ashx"));

		type(a, R.id.email, "zs@example.com");
		((RadioButton) a.findViewById(R.id.woman)).setChecked(true);
		// The ampersand checks the declaration reaches the server intact through request encoding.
		type(a, R.id.lovedeclaration, "一起做公益 & 快乐");
		a.findViewById(R.id.top_right).performClick();
		assertTrue(Net.await(() -> a.isFinishing()));
		assertEquals("修改成功", Screens.toast());
		JSONObject u = server.store.one("users", "userId", "1001");
		assertEquals("张小三", u.getString("userTrueName"));
		// Checking the woman radio button saves personalSex as 1.
		assertEquals("1", u.getString("personalSex"));
		assertEquals("zs@example.com", u.getString("userEmail"));
		assertEquals("一起做公益 & 快乐", u.getString("userLoveDeclartion"));
		// The area was never touched, yet the district code is still sent with the save and stays
		// at its stored value.
		assertEquals("110105", u.getString("districtCode"));

		// On resume the paused centre has to redraw from the updated profile, so the new name, sex
		// and declaration appear there.
		centre.resume();
		String shown = lines(centre.get());
		assertTrue(shown, shown.contains("张小三\n") && shown.contains("女\n") && shown.contains("一起做公益 & 快乐\n"));

		PersonalCenterEditActivity b = Screens.open(PersonalCenterEditActivity.class);
		// The back button closes the editor without saving.
		b.findViewById(R.id.top_back).performClick();
		assertTrue(b.isFinishing());
	}

	/** a bad phone is refused; a user who never set a sex can still save. */
	@Test
	public void aBadPhoneIsRefusedAndAProfileWithoutSexSaves() {
		StubServer server = Old.server();
		// User 1002 is saved below without any sex being chosen in the form.
		PersonalCenterEditActivity a = open(server, "1002");
		type(a, R.id.tel, "12345");
		a.findViewById(R.id.top_right).performClick();
		assertEquals("手机格式不正确", Screens.toast());
		type(a, R.id.tel, "13800138002");
		type(a, R.id.nick, "李四");
		a.findViewById(R.id.top_right).performClick();
		assertTrue(Net.await(() -> a.isFinishing()));
		assertEquals("李四", server.store.one("users", "userId", "1002").getString("userTrueName"));
		// Besides the server, the new name is written back to the preferences Tool reads, where
		// the other screens take it from.
		assertEquals("李四", Tool.getStringShared(Screens.app(), "userTrueName"));
	}

	/** province, city and county are picked from the server's lists, each loading the next; a new province drops the old city. */
	@Test
	public void areasArePickedLevelByLevel() {
		StubServer server = Old.server();
		PersonalCenterEditActivity a = open(server, "1001");
		a.findViewById(R.id.province_layout).performClick();
		// The province list is fetched from the server before the popup can show it, so it is
		// awaited.
		assertTrue(Net.await(() -> popup() != null && popup().isShowing()));
		pickArea("广东省");
		// Picking a province requests its cities with that province's code as parentcode and keeps
		// the popup open to show them.
		assertTrue(Net.await(() -> "440000".equals(server.last("PersonalEdit.ashx").get("parentcode")) && popup().isShowing()
				&& Screens.rows((GridView) popup().getContentView().findViewById(R.id.gridview_area)).contains("深圳市")));
		// The new province clears the old city and county, leaving them empty.
		assertEquals("广东省||", text(a, R.id.province_name) + "|" + text(a, R.id.city_name) + "|" + text(a, R.id.county_name));

		a.findViewById(R.id.top_right).performClick();
		assertTrue(Net.await(() -> a.isFinishing()));
		JSONObject u = server.store.one("users", "userId", "1001");
		// Saving right away sends empty city and district codes rather than the ones stored
		// before.
		assertEquals("440000||", u.getString("provinceCode") + "|" + u.getString("cityCode") + "|" + u.getString("districtCode"));

		// Dismissing the first editor's popup means the isShowing checks below can only pass for
		// the popup b opens.
		popup().dismiss();
		PersonalCenterEditActivity b = Screens.open(PersonalCenterEditActivity.class);
		// b opens after the save, so its province is already 广东省 and the city list loads for it
		// directly.
		b.findViewById(R.id.city_layout).performClick();
		assertTrue(Net.await(() -> popup().isShowing() && Screens.rows((GridView) popup().getContentView().findViewById(R.id.gridview_area)).contains("深圳市")));
		pickArea("深圳市");
		assertTrue(Net.await(() -> Screens.rows((GridView) popup().getContentView().findViewById(R.id.gridview_area)).contains("南山区")));
		pickArea("南山区");
		// A county is the last level, so picking it closes the popup.
		assertFalse(popup().isShowing());
		assertEquals("广东省|深圳市|南山区", text(b, R.id.province_name) + "|" + text(b, R.id.city_name) + "|" + text(b, R.id.county_name));
		b.findViewById(R.id.top_right).performClick();
		assertTrue(Net.await(() -> b.isFinishing()));
		// userArea is the three names joined with no separator.
		assertEquals("广东省深圳市南山区", server.store.one("users", "userId", "1001").getString("userArea"));
	}

	/** no city without a province, no county without a city; the declaration holds 30 characters, no more. */
	@Test
	public void areaOrderAndTheDeclarationLength() {
		PersonalCenterEditActivity a = open(Old.server(), "1002");
		a.findViewById(R.id.city_layout).performClick();
		// A city can't be picked before a province; the refusal is a toast.
		assertEquals("未选择省份", Screens.toast());
		a.findViewById(R.id.county_layout).performClick();
		assertEquals("未选择市", Screens.toast());

		EditText declaration = (EditText) a.findViewById(R.id.lovedeclaration);
		// The field is cleared first so the count below starts from zero.
		declaration.setText("");
		// Thirty appends fill the field exactly to its limit.
		for (int i = 0; i < 30; i++) declaration.getText().append("爱");
		assertEquals(30, declaration.length());
		declaration.getText().append("心");
		// The 31st character is refused as the text changes, not at save time, with a toast, and
		// the length stays 30.
		assertEquals("输入的字数最多30个字！", Screens.toast());
		assertEquals(30, declaration.length());
	}

	/** a camera shot (no SD card: uploaded uncropped) or a gallery photo (cropped) is uploaded, kept and shown again. */
	@Test
	public void aNewAvatarIsUploadedAndShownAgain() {
		StubServer server = Old.server();
		PersonalCenterEditActivity a = open(server, "1001");
		ShadowActivity shadow = shadowOf(a);
		// A blank 110x110 bitmap is returned as the picture data by both the camera result and the
		// crop result.
		Bitmap photo = Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888);

		a.findViewById(R.id.headimage).performClick();
		// Tapping the avatar shows the photo popup, which is then the latest popup.
		popup().getContentView().findViewById(R.id.make_photo_btn).performClick();
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Storage is not mounted at this point, so the camera shot can't be cropped and is
		// uploaded as it is.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals("没有sd卡，无法裁剪", Screens.toast());
		assertTrue(Net.await(() -> "头像上传成功".equals(Screens.toast())));
		String first = server.store.one("users", "userId", "1001").getString("userLogo");
		// The uploaded logo path is mirrored into the preferences Tool reads.
		assertEquals(first, Tool.getStringShared(Screens.app(), "userLogo"));

		// Mounting external storage switches the gallery flow to pick-then-crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.headimage).performClick();
		popup().getContentView().findViewById(R.id.select_photo_btn).performClick();
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The gallery result starts a crop of the picked URI with request code 103; the crop's
		// data is what gets uploaded.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(103, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The second upload is done once the stored logo differs from the first one.
		assertTrue(Net.await(() -> !first.equals(Tool.getStringShared(Screens.app(), "userLogo"))));

		// The last call to the edit endpoint is the avatar upload, sent as editLogo with the file
		// named heardimage.jpg.
		StubServer.Request upload = server.last("Personal/PersonalEdit.ashx");
		assertEquals("editLogo", upload.get("ac"));
		assertEquals("1001", upload.get("userId"));
		assertEquals("heardimage.jpg", upload.get("userlogo"));
		String logo = server.store.one("users", "userId", "1001").getString("userLogo");
		// The server keeps the file under upload/head/ with the user id as a prefix.
		assertTrue(logo, logo.startsWith("upload/head/1001_"));
		assertEquals(logo, Tool.getStringShared(Screens.app(), "userLogo"));
		assertNotNull(((ImageView) a.findViewById(R.id.headimage)).getDrawable());

		// Opening the centre fetches the new logo from the server.
		Screens.open(PersonalCenterActivity.class);
		assertTrue(Net.await(() -> server.last(logo) != null));
		// The request path is the stored relative path with a leading slash, so the centre appends
		// it to the API base.
		assertEquals("/" + logo, server.last(logo).path);
	}
}
