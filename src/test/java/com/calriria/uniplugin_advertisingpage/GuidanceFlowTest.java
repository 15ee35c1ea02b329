/*
 * Drives the guidance page end to end: callModule builds a host activity and module, passes a
 * time, a skip flag and a list of items to showAdvPageAsync, and returns the intent Robolectric
 * recorded, which open then starts. Payloads sent to the callback collect in payloads, and the
 * helpers reach the pager and dot row as the banner's first and second children. The tests cover
 * filling the list, timed turning without looping, and closing on the last page, on a tapped
 * image, on the skip ring and on its completion; assertClosed expects result code 1001 and the
 * first payload.
 */
package com.calriria.uniplugin_advertisingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calriria.uniplugin_advertisingpage.convenientbanner.ConvenientBanner;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The guidance page as the host opens it: through the module, then from the intent it starts. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceFlowTest {
    private final List<Object> payloads = new ArrayList<>();
    // Paths of each test's own: Glide joins a request to an unfinished one for the same image, and
    // each test drops what the last left queued.
    private final String images = "/no/such/" + System.nanoTime() + "/";

    @Before
    public void emptyList() {
        // mList is static and outlives each test, so it is emptied before the module refills it.
        GuidanceActivity.mList.clear();
    }

    private Intent callModule(String time, String skip, int items) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertPageWXModel module = new AdvertPageWXModel();
        // The module takes its host context from this instance, so the guidance activity is
        // started from host.
        module.mWXSDKInstance = new WXSDKInstance(host);
        JSONArray list = new JSONArray();
        for (int i = 0; i < items; i++) {
            JSONObject item = new JSONObject();
            item.put("messageType", "type" + i);
            item.put("messageId", "id" + i);
            item.put("imageUrl", images + i + ".png");
            list.add(item);
        }
        JSONObject options = new JSONObject();
        options.put("time", time);
        options.put("skip", skip);
        options.put("list", list);
        module.showAdvPageAsync(options, payloads::add);
        // Robolectric records the start instead of launching it, so the intent is read back and
        // handed to open.
        return shadowOf(host).getNextStartedActivity();
    }

    private Activity open(String time, String skip, int items) {
        return Robolectric.buildActivity(GuidanceActivity.class, callModule(time, skip, items)).setup().get();
    }

    private static ViewPager pager(Activity page) {
        // Child 0 is the pager, the order in which ConvenientBanner adds its views.
        return (ViewPager) ((ViewGroup) page.findViewById(R.id.pager_banner)).getChildAt(0);
    }

    private static int dot(Activity page, int i) {
        ViewGroup dots = (ViewGroup) ((ViewGroup) page.findViewById(R.id.pager_banner)).getChildAt(1);
        // The drawable resource id of dot i tells an on dot from an off one.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertClosed(Activity page, String payload) {
        assertTrue(page.isFinishing());
        assertEquals(1001, shadowOf(page).getResultCode());
        // JSONObject compares by content, so key order in the expected string does not matter.
        assertEquals(JSON.parseObject(payload), payloads.get(0));
    }

    @Test
    public void moduleFillsListAndStartsGuidanceWithTimeAndSkip() {
        Intent intent = callModule("3", "true", 2);

        assertEquals(GuidanceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("time"));
        assertEquals("true", intent.getStringExtra("skip"));
        assertEquals(2, GuidanceActivity.mList.size());
        GuidData second = GuidanceActivity.mList.get(1);
        assertEquals("type1", second.getMessageType());
        assertEquals("id1", second.getMessageId());
        assertEquals(images + "1.png", second.getImageUrl());

        // A second call replaces the list rather than appending, leaving one item.
        callModule("3", "true", 1);
        assertEquals(1, GuidanceActivity.mList.size());
    }

    @Test
    public void pagesTurnEveryTimeWithoutLoopingDotsFollowAndLastPageCloses() {
        Activity page = open("1", "false", 3);
        ViewPager pager = pager(page);
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.countdownProgressView).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.shape_corner_route_on, dot(page, 0));
        assertEquals(R.drawable.shape_corner_route, dot(page, 1));
        // Back is consumed while the page is open and does not close it.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Time 1 turns one page every 1000 ms, and the dots follow the selection.
        advance(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.shape_corner_route, dot(page, 0));
        assertEquals(R.drawable.shape_corner_route_on, dot(page, 1));
        advance(1000);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(page.isFinishing());

        // On the last page the banner does not loop, so the item stays 2 and the page closes with
        // isClick false.
        advance(1000);
        assertEquals(2, pager.getCurrentItem());
        assertClosed(page, "{\"isClick\":false}");
    }

    @Test
    public void pageImageShowsPlaceholderOnFailureAndItsTapReportsTheMessage() throws Exception {
        Activity page = open("60", "false", 2);
        ImageView image = pager(page).getChildAt(0).findViewById(R.id.banner_img_view);
        // Up to 500 rounds of real sleep and looper idling let Glide's background load fail and
        // post its placeholder.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            advance(16);
        }
        assertEquals(R.drawable.img_background_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        // The tapped page's item supplies messageId and messageType, with isClick true.
        assertClosed(page, "{\"messageId\":\"id0\",\"messageType\":\"type0\",\"isClick\":true}");
    }

    @Test
    public void bannerStopsTurningOnRequestAndFollowsTheList() {
        Activity page = open("1", "false", 3);
        ConvenientBanner<?> banner = page.findViewById(R.id.pager_banner);
        // With turning stopped, two intervals pass and the pager stays on page 0.
        banner.stopTurning();
        advance(2000);
        assertEquals(0, pager(page).getCurrentItem());

        // The banner holds mList itself, so adding to it and notifying shows a fourth page and a
        // fourth dot, off because page 0 is current.
        GuidanceActivity.mList.add(new GuidData());
        banner.notifyDataSetChanged();
        assertEquals(4, pager(page).getAdapter().getCount());
        assertEquals(R.drawable.shape_corner_route, dot(page, 3));
    }

    @Test
    public void tapOnSkipRingCloses() {
        Activity page = open("5", "true", 2);
        View ring = pager(page).getChildAt(0).findViewById(R.id.countdownProgressView);
        assertEquals(View.VISIBLE, ring.getVisibility());
        ring.performClick();
        assertClosed(page, "{\"isClick\":false}");
    }

    @Test
    public void skipRingClosesWhenItsCountCompletes() {
        // time 1 with 2 items: 1000 ms ring, 16 ms a step, complete after 1.6 s, before the last page's close.
        Activity page = open("1", "true", 2);
        advance(1500);
        assertFalse(page.isFinishing());
        advance(200);
        assertClosed(page, "{\"isClick\":false}");
        // The ring's close sends a single payload.
        assertEquals(1, payloads.size());
    }

    @Test
    public void singleItemClosesAfterTime() {
        Activity page = open("1", "false", 1);
        // With one item there is no turn, and the page closes about 1 s in, between 0.9 s and 1.1
        // s.
        advance(900);
        assertFalse(page.isFinishing());
        advance(200);
        assertClosed(page, "{\"isClick\":false}");
    }

    @Test
    public void closeTaskStillPendingAfterATapReportsNothingMore() {
        Activity page = open("1", "false", 1);
        pager(page).getChildAt(0).findViewById(R.id.banner_img_view).performClick();
        // Past the time the page would have closed on its own; that close adds nothing after the
        // tap's payload.
        advance(1100);
        assertEquals(1, payloads.size());
    }
}
