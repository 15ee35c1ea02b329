/*
 * Starts the ad page with an intent carrying time, skip and an image path that does not exist, and
 * checks how it closes: a tap on the image finishes it and reports a cancel payload through the
 * callback given to clickImage, a tap on the shown ring finishes it without reporting, and a
 * hidden ring still finishes it when its count ends.
 */
package com.calriria.uniplugin_advertisingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {
    private final List<Object> payloads = new ArrayList<>();

    /** The image path is the test's own: Glide joins a request to an unfinished one for the same image. */
    private Activity open(String time, String skip) {
        // The callback is static on the activity, so it is set before the page is built; each
        // payload lands in this test's list.
        AdvertActivity.clickImage(payloads::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class)
                .putExtra("time", time).putExtra("skip", skip).putExtra("imageUrl", "/no/such/" + System.nanoTime() + ".png");
        return Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();
    }

    @Test
    public void tapOnImageClosesAndReportsBackCancel() throws Exception {
        Activity page = open("60", "true");
        ImageView image = page.findViewById(R.id.ad_image);
        // Glide loads off the main thread: the real sleeps give it time to fail and each idle runs
        // what it posted, for up to 500 rounds, about 5 s of waiting.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The missing file makes the image show the logo drawable.
        assertEquals(R.drawable.img_background_logo, shadowOf(image.getDrawable()).getCreatedFromResId());

        image.performClick();
        assertTrue(page.isFinishing());
        assertEquals("{\"type\":\"backCancel\"}", payloads.get(0).toString());
    }

    @Test
    public void tapOnShownRingCloses() {
        Activity page = open("60", "true");
        View ring = page.findViewById(R.id.countdownProgressView);
        assertEquals(View.VISIBLE, ring.getVisibility());
        ring.performClick();
        assertTrue(page.isFinishing());
        // The ring's close sends nothing through the callback.
        assertTrue(payloads.isEmpty());
    }

    @Test
    public void hiddenRingStillClosesThePageWhenItCompletes() {
        // time 1: a 500 ms ring, 8 ms a step, complete after 0.8 s.
        Activity page = open("1", "false");
        assertEquals(View.GONE, page.findViewById(R.id.countdownProgressView).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isFinishing());
    }
}
