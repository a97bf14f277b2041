/*
 * Stand-in for MPAndroidChart 3.0.x, not the real library: only the members this app calls,
 * written from the app's calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view that keeps the data it is given and draws it, or the no-data text while it has none. A tap
 * selects the value under it (or clears the selection) and tells the listener.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    /** The paint of the no-data text. */
    public static final int PAINT_INFO = 7;

    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Animation phase from 0 to 1; drawn values are scaled by it. */
    protected float mPhase = 1f;
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description and legend are kept only for their settings: this stub never draws them,
     * while MPAndroidChart draws the description text and the legend with the chart.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private Highlight[] mIndicesToHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mExtraLeft;
    private float mExtraTop;
    private float mExtraRight;
    private float mExtraBottom;
    private ValueAnimator mAnimator;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws the data inside the content area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The value drawn at the touched point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    public void setNoDataTextTypeface(Typeface tf) {
        mInfoPaint.setTypeface(tf);
    }

    /** Only PAINT_INFO is offered; other kinds give null. */
    public Paint getPaint(int which) {
        // A description paint kind gives null here, whereas MPAndroidChart returns its description
        // paint for that kind.
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // Stored as given and never read, since this stub has no drag or fling; MPAndroidChart
        // keeps the coefficient below 1 and uses it to slow a fling after a drag.
        mDragDecelerationFrictionCoef = coef;
    }

    /** Extra room (dp) around the content area. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /** Marks the given values as selected; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Both axes share one phase here, run for the longer of the two durations; MPAndroidChart
        // animates the x and y phases separately, each over its own duration.
        animatePhase(Math.max(durationMillisX, durationMillisY), new LinearInterpolator());
    }

    /** EaseInOutQuad speeds up over the first half and slows down over the second. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        // The easing argument is ignored, and every call gets this ease-in-out-quad curve;
        // MPAndroidChart uses the easing option that was passed.
        animatePhase(durationMillis, new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
            }
        });
    }

    private void animatePhase(int durationMillis, TimeInterpolator interpolator) {
        if (mAnimator != null)
            mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    protected boolean isHighlighted(float x, int dataSetIndex) {
        if (mIndicesToHighlight == null)
            return false;
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getX() == x && h.getDataSetIndex() == dataSetIndex)
                return true;
        }
        return false;
    }

    /** Writes a value through its data set's formatter, centred on x. */
    protected void drawValue(Canvas canvas, IDataSet<?> set, Entry e, float value, int dataSetIndex, float x, float y) {
        IValueFormatter formatter = set.getValueFormatter();
        String text = formatter != null ? formatter.getFormattedValue(value, e, dataSetIndex, mViewPortHandler) : String.valueOf(value);
        canvas.drawText(text, x, y, mValuePaint);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        mViewPortHandler.setContentRect(getPaddingLeft() + dp(mExtraLeft), getPaddingTop() + dp(mExtraTop),
                getWidth() - getPaddingRight() - dp(mExtraRight), getHeight() - getPaddingBottom() - dp(mExtraBottom));
        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTypeface(mData.getValueTypeface());
        drawData(canvas, mViewPortHandler.getContentRect());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null)
            return super.onTouchEvent(event);
        // Any ACTION_UP counts as a tap here, even one that ends a drag; MPAndroidChart's touch
        // listener selects a value only on a true single tap.
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled && mData.isHighlightEnabled()) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Entry e = h == null ? null : mData.getEntryForHighlight(h);
            // A tap on nothing, or on the value already selected, clears the selection.
            if (e == null || isHighlighted(h.getX(), h.getDataSetIndex())) {
                highlightValues(null);
                if (mSelectionListener != null)
                    mSelectionListener.onNothingSelected();
            } else {
                highlightValues(new Highlight[]{h});
                if (mSelectionListener != null)
                    mSelectionListener.onValueSelected(e, h);
            }
        }
        return true;
    }
}
