/*
 * Robolectric tests for two screens: the "more" panel of MainActivity, where each of three
 * quick-action images must start its own activity with FLAG_ACTIVITY_CLEAR_TOP, and
 * PhotographActivity, which starts a gallery pick or a camera capture for a result and shows the
 * image that comes back. Results are handed back through ShadowActivity.receiveResult, so the
 * activity's result handling runs inside the test before the next assertion.
 */
package com.ixdabex.charity.activity.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.contant.Contant;
import com.zbar.lib.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** the "more" panel's quick actions and the photo screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotographActivityTest {

	// the panel of MainActivity opens photo, scan and shake
	@Test
	public void morePanelOpensPhotoScanAndShake() {
		// The server is prepared before MainActivity is built; this test never inspects its
		// requests, so the returned handle is dropped.
		Net.server();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		// The panel has to be opened first; the three action images are clicked only after that.
		main.findViewById(R.id.more).performClick();
		// Each row pairs a view id with the activity class its click must start; the loop unboxes
		// t[0] as an Integer and casts t[1] to a Class.
		Object[][] taps = { { R.id.take_photo_img, PhotographActivity.class }, { R.id.scan_img, CaptureActivity.class },
				{ R.id.shake_img, ShakeActivity.class } };
		for (Object[] t : taps) {
			main.findViewById((Integer) t[0]).performClick();
			// getNextStartedActivity consumes the intent, so each pass of the loop sees only the
			// intent started by its own click.
			Intent i = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) t[1]).getName(), i.getComponent().getClassName());
			// Masking keeps only the CLEAR_TOP bit, so other flags may also be set: for example
			// 0x14000000 & 0x04000000 gives 0x04000000, which passes.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	// a photo taken with the camera, or picked from the gallery, shows on the screen
	@Test
	public void showsTheTakenOrPickedPhoto() {
		Activity a = Robolectric.buildActivity(PhotographActivity.class).setup().get();
		ImageView photo = (ImageView) a.findViewById(R.id.photo);
		a.findViewById(R.id.photo_pick).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://com.example.gallery/photos/7");
		// An 8x8 PNG is encoded and registered for the picked URI, so reading that URI through the
		// content resolver yields image bytes that can be decoded.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// Nothing is shown before the result arrives, so the next assertion proves the picked
		// image is what fills the view.
		assertNull(photo.getDrawable());
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(photo.getDrawable());

		a.findViewById(R.id.photo_take).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// receiveResult passes this request code back, so the screen can tell the camera result
		// apart from the gallery one.
		assertEquals(Contant.TAKE_PHOTO, camera.requestCode);
		Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The camera hands its bitmap back in the "data" extra; assertSame shows the screen
		// displays that exact bitmap rather than a copy.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		// cancelled in the camera: the photo stays
		a.findViewById(R.id.photo_take).performClick();
		// A cancelled result with null data must leave the earlier bitmap in place.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());
		a.findViewById(R.id.back_img).performClick();
		assertTrue(a.isFinishing());
	}
}
