/*
 * Shows one full-screen ad image under a circular skip ring, and closes when the ring completes or
 * when the ring or the image is tapped. The image URL, time and skip flag come from the launching
 * Intent, and an image tap reports {"type":"backCancel"} through the static callback that
 * clickImage stored.
 */
package com.calriria.uniplugin_advertisingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class AdvertActivity extends Activity {


    CountDownProgressView countDownProgressView;
    ImageView adImage;
    /**
     * The ring counts as complete at progress 100, the last value that COUNT mode reports.
     */
    private int countTime = 100;
    String time;
    String skip;
    String imageUrl;
    private static UniJSCallback jsCallback;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advert);
        initView();
        // start() only posts the first tick, so the listener set below is already in place when
        // that tick runs.
        countDownProgressView.setProgressType(CountDownProgressView.ProgressType.COUNT);
        countDownProgressView.start();

        countDownProgressView.setProgressListener(new CountDownProgressView.OnProgressListener() {

            @Override
            public void onProgress(int progress) {
                if (countTime == progress) {
                    finish();
                }
            }
        });

    }

    private void initView() {
        countDownProgressView = findViewById(R.id.countdownProgressView);
        adImage = findViewById(R.id.ad_image);
        countDownProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // COUNT never reports 0, so this value stops the completion check from finishing
                // the page again.
                countTime = 0;
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countTime = 0;
                finish();
                JSONObject object = new JSONObject();
                object.put("type","backCancel");
                jsCallback.invoke(object);
            }
        });

        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        skip = intent.getStringExtra("skip");
        imageUrl = intent.getStringExtra("imageUrl");

        Glide.with(this)
                .load(imageUrl)
                .error(R.drawable.img_background_logo)
                .into(adImage);
        Log.e("Tag++",time);

            // Time "6" gives 3000 ms, which makes a 50 ms tick and about 5 s for the 100 ticks.
            countDownProgressView.setTimeMillis((Long.parseLong(time)) * 500);
        if (skip.equals("true")){
            countDownProgressView.setVisibility(View.VISIBLE);
        }else{
            countDownProgressView.setVisibility(View.GONE);
        }
    }


    /**
     * The callback lives in a static field, and a later call replaces it.
     */
    public static void clickImage(UniJSCallback jsCallback){
        AdvertActivity.jsCallback = jsCallback;

    }
}
