/*
 * A view that draws in the primary color: a spinning arc while loading, and a full circle with a
 * check mark or a cross once loading is over. mStatus chooses the shape in onDraw, and mProgress,
 * from 0 to 1 and driven by a single ValueAnimator, chooses how much of it is drawn. Callers set
 * the status with setStatus and then call startAnima or failAnima. failAnima plays once without
 * changing the status, so setStatus(LoadFail) must come first for the cross to appear.
 */
package com.quabevel.dingzun.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quabevel.dingzun.R;

/**
 * Material 风格的进度：加载中是一段转动的圆弧，成功画一个对勾，失败画一个叉
 */
public class MdStyleProgress extends View {

    public enum Status {
        Loading, LoadSuccess, LoadFail
    }

    /**
     * Starts in Loading, so the view shows an arc before any status is set.
     */
    private Status mStatus = Status.Loading;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    // 加载中：转过的圈数比例；成功/失败：图形画出的比例
    private float mProgress;

    public MdStyleProgress(Context context) {
        this(context, null);
    }

    public MdStyleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MdStyleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A stroke 4dp wide with round caps.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setStatus(Status status) {
        mStatus = status;
        invalidate();
    }

    /**
     * 加载中时一直转；成功时画出对勾
     */
    public void startAnima() {
        // Loading repeats forever. LoadSuccess and LoadFail play once, so LoadFail reached through
        // this method also draws the cross.
        play(mStatus == Status.Loading);
    }

    /**
     * 画出叉
     */
    public void failAnima() {
        play(false);
    }

    private void play(boolean repeat) {
        // Cancelling the previous animator leaves only one of them updating mProgress.
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        // A loop lasts 1000 ms per turn; a single run lasts 500 ms.
        mAnimator.setDuration(repeat ? 1000 : 500);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value, which runs from 0 to 1, and redraws.
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation, including the endless loop, once the view leaves the window, so it
        // stops redrawing.
        if (mAnimator != null)
            mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        // The stroke width is subtracted so the half of the stroke outside the square stays inside
        // the view. For example, a 100x80 view with stroke 4 gives size 76, left 12 and top 2.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mRect.set(left, top, left + size, top + size);
        if (mStatus == Status.Loading) {
            // A 270-degree arc whose start is turned by 360×progress from the top (-90 degrees).
            // At progress 0.25 it starts at 0 degrees.
            canvas.drawArc(mRect, 360 * mProgress - 90, 270, false, mPaint);
            return;
        }
        // The full circle stays behind the mark during and after the stroke animation.
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        // 两笔依次画出，前一半时间画第一笔，后一半画第二笔
        float first = Math.min(1f, mProgress * 2);
        // At progress 0.75, first is 1 and second is 0.5, so the first stroke is complete and the
        // second is half drawn.
        float second = Math.max(0f, mProgress * 2 - 1);
        if (mStatus == Status.LoadSuccess) {
            // The check mark is drawn as two strokes: down to the low point, then up to the right.
            line(canvas, 0.28f, 0.52f, 0.45f, 0.68f, first);
            line(canvas, 0.45f, 0.68f, 0.74f, 0.36f, second);
        } else {
            line(canvas, 0.33f, 0.33f, 0.67f, 0.67f, first);
            line(canvas, 0.67f, 0.33f, 0.33f, 0.67f, second);
        }
    }

    /**
     * 在 mRect 内按比例坐标画一条线的前 fraction 部分
     */
    private void line(Canvas canvas, float x0, float y0, float x1, float y1, float fraction) {
        if (fraction <= 0)
            return;
        // The width scales both axes, because mRect is square.
        float w = mRect.width();
        float sx = mRect.left + x0 * w, sy = mRect.top + y0 * w;
        // The end point moves along the line with fraction; at 0.5 it stops halfway.
        float ex = mRect.left + (x0 + (x1 - x0) * fraction) * w, ey = mRect.top + (y0 + (y1 - y0) * fraction) * w;
        canvas.drawLine(sx, sy, ex, ey, mPaint);
    }
}
