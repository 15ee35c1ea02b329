package com.calriria.uniplugin_advertisingpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: does the uni-app host's part under Robolectric, which stands for Android. It opens the
 * guidance page through the module with -Dtime, -Dskip and -Dlist (a JSON array of items), or, with
 * -Dpage=advert, the ad page with -Dtime, -Dskip and -DimageUrl, and prints what the page reports.
 * Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UniJSCallback print = data -> System.out.println("callback: " + data);
        String time = System.getProperty("time", "3");
        String skip = System.getProperty("skip", "true");
        Intent intent;
        Class<? extends Activity> pageClass;
        if ("advert".equals(System.getProperty("page"))) {
            AdvertActivity.clickImage(print);
            pageClass = AdvertActivity.class;
            intent = new Intent(host, AdvertActivity.class).putExtra("time", time).putExtra("skip", skip)
                    .putExtra("imageUrl", System.getProperty("imageUrl", ""));
        } else {
            AdvertPageWXModel module = new AdvertPageWXModel();
            module.mWXSDKInstance = new WXSDKInstance(host);
            JSONObject options = new JSONObject();
            options.put("time", time);
            options.put("skip", skip);
            options.put("list", JSON.parseArray(System.getProperty("list", "[]")));
            module.showAdvPageAsync(options, print);
            pageClass = GuidanceActivity.class;
            // Robolectric records the started activity instead of starting it.
            intent = shadowOf(host).getNextStartedActivity();
        }
        Activity page = Robolectric.buildActivity(pageClass, intent).setup().get();
        System.out.println("opened " + page.getClass().getSimpleName());
        ViewGroup banner = page.findViewById(R.id.pager_banner);
        int shown = -1;
        while (!page.isFinishing()) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (banner != null && ((ViewPager) banner.getChildAt(0)).getCurrentItem() != shown) {
                shown = ((ViewPager) banner.getChildAt(0)).getCurrentItem();
                System.out.println("page " + (shown + 1) + " of " + GuidanceActivity.mList.size());
            }
        }
        System.out.println("closed with result code " + shadowOf(page).getResultCode());
    }
}
