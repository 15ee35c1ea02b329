/*
 * Shows the items of the static mList as a non-looping full-screen pager of ad images, and closes
 * after reporting through the static callback stored by clickImage. Tapping an image reports its
 * messageId and messageType with isClick true. Tapping the skip ring, the ring completing, a timer
 * after the last page is selected, or a timer on a single-item list each report isClick false.
 * Every path calls setResult before finish(), and the timed ones check isFinishing so nothing is
 * reported once the page has closed; the back key is consumed.
 */
package com.calriria.uniplugin_advertisingpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.calriria.uniplugin_advertisingpage.convenientbanner.ConvenientBanner;
import com.calriria.uniplugin_advertisingpage.convenientbanner.holder.CBViewHolderCreator;
import com.calriria.uniplugin_advertisingpage.convenientbanner.holder.Holder;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GuidanceActivity extends Activity {

    private static final String TAG = "GuidanceActivity";
    private Context mContext;

    /**
     * Result code passed to setResult on every closing path.
     */
    private static final int ACTION_GOTO_GUIDANCE_RESULT_OK = 1001;
    private static final int ACTION_GOTO_GUIDANCE_RESULT_ERROR = 1002;

    /**
     * Filled by the plugin module before launch and read directly by the banner; because it is
     * static, every instance shares it.
     */
    public static List<GuidData> mList = new ArrayList<>();

    String time;
    String skip;
    /**
     * Progress at which the countdown ring counts as complete.
     */
    private int countTime = 100;

    private ConvenientBanner mBanner;

    /**
     * Replaced by each page view created in createView, and UpdateUI loads the image into this
     * holder.
     */
    private ViewHolder mViewHolder;

    public static final int[] INDICATOR_IMG = {
            R.drawable.shape_corner_route_on,
            R.drawable.shape_corner_route,
    };

    private static UniJSCallback jsCallback;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guidance);
        mContext = this;

        init();
        Log.e("Tag+++","请求成功");

    }

    private void init() {
        Intent intent = getIntent();
        // The extras are read first, because initBanner parses time and ViewHolder reads skip.
        skip = intent.getStringExtra("skip");
        time = intent.getStringExtra("time");
        initBanner();

        //初始化广告位个数
        mBanner.notifyDataSetChanged();
    }


    // 初始化banner
    private void initBanner() {
        mBanner = findViewById(R.id.pager_banner);
        mBanner.stopTurning();
        // With looping off, paging ends at the last item.
        mBanner.setCanLoop(false);

        // Pages are built from mList itself, and time * 1000 is the turning interval, e.g. "3"
        // gives 3000.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, mList)
                .setPageIndicator(INDICATOR_IMG)
                .startTurning(Long.parseLong(time)*1000)
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // Every selection posts a timer, but only the one for the last index closes
                    // the page; with 3 items and time "3", selecting index 2 closes the page 3000
                    // ms later.
                    @Override
                    public void onPageSelected(int position) {
                        /**
                         * 最后一页停留指定时间后回调并关闭页面
                         */
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A page already closed by another path reports nothing more.
                                if (position == mList.size()-1 && !isFinishing()){
                                    JSONObject object = new JSONObject();
                                    object.put("isClick",false);
                                    jsCallback.invoke(object);

                                    setResult(ACTION_GOTO_GUIDANCE_RESULT_OK);
                                    finish();
                                }
                            }
                        }, Long.parseLong(time) * 1000);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the page can only close through its own paths.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Fetches ad items over HTTP and, when "status" is the string "200", appends each element of
     * "data" to mList without clearing it first.
     */
    private void loadData() {
        Log.e("Tag+++","开始请求数据");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://ads.example:5443/api/app/ad/image").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Tag+++",e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                JSONObject object = JSONObject.parseObject(response.body().string());
                if (object.getString("status").equals("200")) {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        GuidData data = new GuidData();
                        data.setMessageType(o.getString("messageType"));
                        data.setMessageId(o.getString("messageId"));
                        data.setImageUrl(o.getString("imageUrl"));
                        mList.add(data);
                    }
                    // OkHttp runs this callback on a background thread, so the banner refresh is
                    // moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBanner.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * banner view holder
     */
    class BannerHolder implements Holder<GuidData> {

        @Override
        public View createView(Context context) {

            // Inflates without a parent, and each call creates a new ViewHolder, which also sets
            // up a countdown ring.
            View view = LayoutInflater.from(mContext).inflate(R.layout.duidance_view, null, false);
            mViewHolder = new ViewHolder(view);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, GuidData data) {
            // A failed or missing image falls back to the logo drawable.
            Glide.with(getApplicationContext())
                    .load(data.getImageUrl())
                    .error(R.drawable.img_background_logo)
                    .into(mViewHolder.bannerView);
            // With one item, this timer closes the page after time seconds, e.g. "5" gives 5000
            // ms.
            if(mList.size()==1){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        JSONObject object = new JSONObject();
                        object.put("isClick",false);
                        jsCallback.invoke(object);

                        setResult(ACTION_GOTO_GUIDANCE_RESULT_OK);
                        finish();
                    }
                }, Long.parseLong(time) * 1000);
            }
            // The listener captures this item, so a tap reports its messageId and messageType with
            // isClick true.
            mViewHolder.bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject object = new JSONObject();
                    object.put("messageId",data.getMessageId());
                    object.put("messageType",data.getMessageType());
                    object.put("isClick",true);
                    jsCallback.invoke(object);
                    Log.e("Tag+++",object.toString());
                    setResult(ACTION_GOTO_GUIDANCE_RESULT_OK);
                    finish();
                }
            });
        }
    }

    /*
    view holder
     */
    class ViewHolder {
        public ViewHolder(View view) {
            bannerView = view.findViewById(R.id.banner_img_view);
            countDownProgressView = view.findViewById(R.id.countdownProgressView);
            // A null skip counts as not "true" and hides the ring; start() is only called when the
            // ring shows, so a hidden ring never ticks.
            if("true".equals(skip)){
                countDownProgressView.setVisibility(View.VISIBLE);
                // start() only posts the first tick, so the type and listener set below are in place first.
                countDownProgressView.start();
            }else{
                countDownProgressView.setVisibility(View.GONE);
            }
            // COUNT resets progress to 0, so the ring fills from empty toward countTime.
            countDownProgressView.setProgressType(CountDownProgressView.ProgressType.COUNT);
            countDownProgressView.setProgressListener(new CountDownProgressView.OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // COUNT ends at 100, so this fires when the ring completes, unless the page has closed.
                    if (countTime == progress && !isFinishing()) {
                        JSONObject object = new JSONObject();
                        object.put("isClick",false);
                        jsCallback.invoke(object);

                        setResult(ACTION_GOTO_GUIDANCE_RESULT_OK);
                        finish();
                    }
                }
            });
            Log.e("Tag+++",String.valueOf(mList.size()));
            // The ring's duration grows with the item count: time "3" and 4 items give 6000 ms,
            // which makes 100 ms ticks and about 10 s to reach 100.
            countDownProgressView.setTimeMillis((Long.parseLong(time)) * 500 * mList.size());
            countDownProgressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping reports isClick false, the same payload as the timed closes.
                    JSONObject object = new JSONObject();
                    object.put("isClick",false);
                    jsCallback.invoke(object);

                    setResult(ACTION_GOTO_GUIDANCE_RESULT_OK);
                    finish();
                }
            });
        }

        CountDownProgressView countDownProgressView;
        ImageView bannerView;
    }


    /**
     * Stores the callback in a static field used by every instance; a later call replaces it, and
     * it must be set before any closing path runs.
     */
    public static void clickImage(UniJSCallback jsCallback){
        GuidanceActivity.jsCallback = jsCallback;

    }
}
