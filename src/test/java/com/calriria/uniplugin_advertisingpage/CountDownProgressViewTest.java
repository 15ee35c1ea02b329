/*
 * Checks the countdown ring on a plain activity, driving Robolectric's main looper by hand: COUNT
 * reports 1 up to 100 and COUNT_BACK 99 down to 0, one step every timeMillis/60 ms. stop halts the
 * steps, reStart begins again from the first value, and drawing gives a circle filling the view,
 * the skip text, and an arc from the top whose sweep follows the count.
 */
package com.calriria.uniplugin_advertisingpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownProgressViewTest {
    private Activity activity;
    private final List<Integer> steps = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An attached view with the listener, 600 ms in all, so one step every 10 ms; its arc red in XML. */
    private CountDownProgressView attached(CountDownProgressView.ProgressType type) {
        // Only progressColor comes from attributes; the other colours are left to the view's
        // defaults.
        CountDownProgressView view = new CountDownProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#ff0000").build());
        activity.setContentView(view);
        view.setProgressType(type);
        view.setTimeMillis(600);
        view.setProgressListener(steps::add);
        return view;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countStepsOneEveryTimeMillisBy60AndStopsAt100() {
        CountDownProgressView view = attached(CountDownProgressView.ProgressType.COUNT);
        view.start();
        // The first step runs at once, without waiting an interval.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), steps);
        advance(10);
        assertEquals(List.of(1, 2), steps);

        // Far more than 100 steps of 10 ms, so exactly 100 reports shows the count stops at 100.
        advance(5000);
        assertEquals(100, steps.size());
        assertEquals(100, (int) steps.get(99));
    }

    @Test
    public void countBackEndsAtZero() {
        attached(CountDownProgressView.ProgressType.COUNT_BACK).start();
        advance(5000);
        assertEquals(100, steps.size());
        assertEquals(99, (int) steps.get(0));
        assertEquals(0, (int) steps.get(99));
    }

    @Test
    public void stopHaltsAndReStartCountsAgainFromTheStart() {
        CountDownProgressView view = attached(CountDownProgressView.ProgressType.COUNT);
        view.start();
        // Steps at 0, 10, ..., 90 ms give ten reports before stop.
        advance(95);
        view.stop();
        advance(1000);
        assertEquals(10, steps.size());

        view.reStart();
        // Runs what reStart posted; its first report is 1 again, not 11.
        advance(0);
        assertEquals(1, (int) steps.get(10));
    }

    @Test
    public void drawsCircleTextAndArcInXmlOrDefaultColours() {
        CountDownProgressView view = attached(CountDownProgressView.ProgressType.COUNT);
        view.start();
        // Steps at 0 to 240 ms give 25, so the sweep is 25% of 360, that is 90 degrees.
        advance(245);
        view.stop();
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // The height follows the 100 px width, not the 60 px height spec, keeping the view square.
        assertEquals(100, view.getMeasuredHeight());
        view.layout(0, 0, 100, 100);

        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Half the 100 px side.
        assertEquals(50f, drawn.getDrawnCircle(0).radius, 0f);
        assertEquals("跳过", drawn.getDrawnTextEvent(0).text);
        assertEquals(Color.parseColor("#222222"), drawn.getDrawnTextEvent(0).paint.getColor());
        // The arc begins at the top, -90 degrees.
        assertEquals(-90f, drawn.getDrawnArc(0).startAngle, 0f);
        assertEquals(90f, drawn.getDrawnArc(0).sweepAngle, 0f);
        assertEquals(Color.RED, drawn.getDrawnArc(0).paint.getColor());
    }
}
