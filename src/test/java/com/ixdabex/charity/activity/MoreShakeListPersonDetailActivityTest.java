/*
 * Opens one person's detail with a userid and a juli distance in metres, waits for the profile to
 * load, and checks the shown number, points, service time, name and distance. Tapping the second
 * photo starts PhotoDetailsActivity with the photo url list and index 1; building that viewer from
 * the same intent, with an intro added, then shows "2/2" and the intro text.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** a person a shake found, and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class MoreShakeListPersonDetailActivityTest {

    /** the person's numbers, words and distance; a photo opens the viewer on it. */
    @Test
    public void showsThePersonAndTheirPhotos() {
        Net.server();
        MoreShakeListPersonDetailActivity a = Screens.open(MoreShakeListPersonDetailActivity.class,
                "userid", "1002", "juli", "1534");
        // The wait ends once the name field has text from the server's answer.
        assertTrue(Net.await(() -> text(a, R.id.username).length() > 0));
        // The juli of 1534 metres is shown in kilometres with one decimal, 1.5.
        assertEquals("LV101002|0|0|lisi|1.5公里", String.join("|", text(a, R.id.mycharity_lovenum_textview),
                text(a, R.id.mycharity_loveintegral_textview), text(a, R.id.mycharity_servertime_textview),
                text(a, R.id.username), text(a, R.id.distance)));

        a.findViewById(R.id.img2).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        String[] photos = {"http://api.charity-app.example/images/photo/1-1.png", "http://api.charity-app.example/images/photo/1-2.png"};
        assertArrayEquals(photos, viewer.getStringArrayExtra("list"));
        // img2 is the second image, so the index counts from zero to 1.
        assertEquals(1, viewer.getIntExtra("index", -1));

        PhotoDetailsActivity p = Robolectric.buildActivity(PhotoDetailsActivity.class, viewer.putExtra("intro", "路边看到的爱心小屋"))
                .setup().get();
        // Screens.layout runs on every poll, so the counter is read after the viewer has been laid
        // out.
        assertTrue(Net.await(() -> {
            Screens.layout(p.getWindow().getDecorView());
            return "2/2".equals(text(p, R.id.index_textview));
        }));
        assertEquals("路边看到的爱心小屋", text(p, R.id.textview));
        // Both urls become pages in the viewer.
        assertEquals(2, ((android.support.v4.view.ViewPager) p.findViewById(R.id.viewpage)).getAdapter().getCount());
        p.findViewById(R.id.top_back).performClick();
        assertTrue(p.isFinishing());
    }
}
