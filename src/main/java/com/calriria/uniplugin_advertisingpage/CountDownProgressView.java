/*
 * Draws a square TextView as a filled circle with a centered label and an arc that sweeps
 * clockwise from the top in proportion to progress (0 to 100). A Runnable posted on the view's own
 * queue moves progress one step per tick in the direction set by ProgressType, reports it to the
 * listener, redraws, and reposts itself after timeMillis / 60 ms. Callers set the type, which also
 * resets progress, and then call start(). Ticking continues only while a listener is registered
 * and ends once progress would leave 0..100.
 */
package com.calriria.uniplugin_advertisingpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownProgressView extends TextView {
    private Paint mPaint;

    private int circleSolidColor;   // 圆心颜色
    private int circleFrameColor;   // 外圆颜色
    private int textColor;          // 文字颜色
    private int progressColor;      // 进度环颜色

    private int circleFrameWidth = 4;

    private Rect mBounds;

    /**
     * Set in onMeasure to half of the squared side, and used by onDraw as the circle's radius.
     */
    private int circRadius;

    private RectF mArcRectF;

    private String mText = "跳过/n广告"; // 显示文字内容

    /**
     * Each tick waits timeMillis / 60 ms, so 100 ticks take about timeMillis * 100 / 60 ms; the
     * default 300 gives 5 ms ticks and 500 ms in all.
     */
    private long timeMillis = 300;     // 倒计时总时间

    /**
     * Percentage of the ring that is drawn, kept within 0..100; the value 100 matches the default
     * COUNT_BACK start.
     */
    private int progress = 100;

    private OnProgressListener mProgressListener;

    private ProgressType mProgressType = ProgressType.COUNT_BACK;

    public CountDownProgressView(Context context) {
        super(context);
        init();
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

        // Only this constructor assigns the four colors; with the one-argument constructor they
        // stay 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownProgress);
        if (a != null) {
            if (a.hasValue(R.styleable.CountDownProgress_circleSolidColor)) {
                circleSolidColor = a.getColor(R.styleable.CountDownProgress_circleSolidColor, Color.parseColor("#80FFFFFF"));
            } else {
                circleSolidColor = a.getColor(R.styleable.CountDownProgress_circleSolidColor, Color.parseColor("#80FFFFFF"));
            }

            if (a.hasValue(R.styleable.CountDownProgress_circleFrameColor)) {
                circleFrameColor = a.getColor(R.styleable.CountDownProgress_circleFrameColor, Color.parseColor("#80FFFFFF"));
            } else {
                circleFrameColor = a.getColor(R.styleable.CountDownProgress_circleFrameColor, Color.parseColor("#80FFFFFF"));
            }

            if (a.hasValue(R.styleable.CountDownProgress_textColor)) {
                textColor = a.getColor(R.styleable.CountDownProgress_textColor, 0);
            } else {
                textColor = a.getColor(R.styleable.CountDownProgress_textColor, Color.parseColor("#222222"));
            }

            if (a.hasValue(R.styleable.CountDownProgress_progressColor)) {
                progressColor = a.getColor(R.styleable.CountDownProgress_progressColor, 0);
            } else {
                progressColor = a.getColor(R.styleable.CountDownProgress_progressColor, Color.parseColor("#0960e1"));
            }

            a.recycle();
        }

    }

    // 设置进度是顺时针还是逆时针执行
    public void setProgressType(ProgressType type) {
        this.mProgressType = type;
        // Changing the type restarts progress from that type's starting value, so call this before
        // start().
        resetProgress();
        invalidate();
    }

    public void init() {
        mPaint = new Paint();
        mBounds = new Rect();
        mArcRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Forces a square using the larger side, e.g. 80 x 60 becomes 80 x 80 with radius 40.
        if (w > h) {
            h = w;
        } else {
            w = h;
        }

        circRadius = w / 2;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getDrawingRect(mBounds);
        int cX = mBounds.centerX();
        int cY = mBounds.centerY();

        // 1.绘制圆心
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(circleSolidColor);
        canvas.drawCircle(mBounds.centerX(), mBounds.centerY(), circRadius, mPaint);

        // 2.绘制文字
        TextPaint textPaint = getPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Centers the text vertically: ascent is negative, so ascent -30 and descent 8 give y = cY
        // + 11.
        float y = cY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText("跳过", cX, y, textPaint);


        // 4.绘制进度
        mPaint.setColor(progressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 2 px inset is half of the 4 px stroke, which keeps the ring inside the view's
        // bounds.
        mArcRectF.set(mBounds.left + 2, mBounds.top + 2, mBounds.right - 2, mBounds.bottom - 2);
        // A start angle of -90 is the top of the circle. Integer math gives a sweep of progress *
        // 360 / 100, e.g. 25 gives 90 degrees and 33 gives 118.
        canvas.drawArc(mArcRectF, -90, progress * 360/100, false, mPaint);

    }

    public void start() {
        // Removing pending ticks first keeps a single tick chain running when start() is called
        // repeatedly.
        stop();
        post(progressChangeTask);
    }

    public void stop() {
        removeCallbacks(progressChangeTask);
    }

    public void reStart() {
        resetProgress();
        start();
    }

    private void resetProgress() {
        switch (mProgressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
        }
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setTimeMillis(long ms) {
        this.timeMillis = ms;
        // The new value applies from the next scheduled tick, because each tick reads timeMillis
        // when it reposts.
        invalidate();
    }

    // 注册进度监听器
    public void setProgressListener(OnProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of this task, so only one repost remains after this
            // tick.
            removeCallbacks(this);

            switch (mProgressType) {
                case COUNT:
                    progress++;
                    break;
                case COUNT_BACK:
                    progress--;
                    break;
            }

            // A step past the range, such as 101 in COUNT mode, is clamped back and is neither
            // reported nor reposted, which ends the countdown; in COUNT mode, ticks 1 through 100
            // are reported.
            if (progress < 0 || progress > 100) {
                progress = validateProgress(progress);
            } else {
                // 没有监听器时不再继续计时
                if (mProgressListener != null) {
                    mProgressListener.onProgress(progress);

                    invalidate();
                    postDelayed(progressChangeTask, (timeMillis / 60));
                }
            }
        }
    };

    // 保证进度在合理范围内
    private int validateProgress(int p) {
        return p > 100 ? 100 : (p < 0 ? 0 : p);
    }


    // 进度回调
    public interface OnProgressListener {

        void onProgress(int progress);
    }

    // 计数类型  正向计数，逆向计数
    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }
}
