/*
 * Stand-in for MPAndroidChart 3.0.x, not the real library: only the members this app calls,
 * written from the app's calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bars of every data set at their x slots, from 0 up to their value, with value texts, one x label
 * per whole slot and a legend row on top. The y axis is not drawn. A selected bar is darkened.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPlot = new RectF();
    private final RectF mBar = new RectF();
    private float mMinX;
    private float mMaxX;
    private float mMaxY;
    private boolean mPinchZoom;
    private boolean mDrawBarShadow;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground = true;
    private boolean mAutoScaleMinMax;
    private boolean mFitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * This setter and the four after it only store their flag, and nothing in this stub reads
     * them. In MPAndroidChart they allow pinch zoom on both axes at once, draw a grey shadow
     * behind each bar, enable touch scaling, draw the grid background and auto-scale the y axis to
     * the visible range.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMax = enabled;
    }

    /** The x range always holds whole bars here; the flag is only kept. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /** Finds the x range and the highest y of all entries; false when there are none. */
    private boolean findRange() {
        boolean any = false;
        mMinX = Float.MAX_VALUE;
        mMaxX = -Float.MAX_VALUE;
        mMaxY = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mMinX = Math.min(mMinX, e.getX());
                mMaxX = Math.max(mMaxX, e.getX());
                mMaxY = Math.max(mMaxY, e.getY());
                any = true;
            }
        }
        return any;
    }

    private float toPixelX(float x) {
        float half = mData.getBarWidth() / 2f;
        return mPlot.left + (x - mMinX + half) / (mMaxX - mMinX + 2 * half) * mPlot.width();
    }

    /** Puts the bar of the entry into mBar. */
    private void barRect(BarEntry e) {
        float half = mData.getBarWidth() / 2f;
        float yMax = mMaxY * (1f + mAxisLeft.getSpaceTop() / 100f);
        // Negative values get zero height in this stub, unlike MPAndroidChart, which draws them
        // downward from the zero line.
        float height = yMax > 0 ? Math.max(e.getY(), 0f) / yMax * mPlot.height() * mPhase : 0f;
        mBar.set(toPixelX(e.getX() - half), mPlot.bottom - height, toPixelX(e.getX() + half), mPlot.bottom);
    }

    private String xLabel(int slot) {
        IAxisValueFormatter formatter = mXAxis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(slot, mXAxis) : String.valueOf(slot);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        if (!findRange())
            return;
        float top = content.top + drawLegend(canvas, content);
        mLabelPaint.setTypeface(mXAxis.getTypeface());
        mLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
        mLabelPaint.setColor(Color.BLACK);
        float angle = mXAxis.getLabelRotationAngle();
        float labelsHeight = 0f;
        if (mXAxis.isEnabled()) {
            float width = 0f;
            for (int slot = (int) Math.ceil(mMinX); slot <= mMaxX; slot++)
                width = Math.max(width, mLabelPaint.measureText(xLabel(slot)));
            double a = Math.toRadians(angle);
            labelsHeight = (float) (Math.abs(Math.sin(a)) * width + Math.abs(Math.cos(a)) * mLabelPaint.getTextSize()) + dp(mXAxis.getYOffset());
        }
        mPlot.set(content.left, top, content.right, content.bottom - labelsHeight);

        if (mXAxis.isEnabled()) {
            // Turned labels start under their slot and run along the angle.
            mLabelPaint.setTextAlign(angle == 0f ? Paint.Align.CENTER : Paint.Align.LEFT);
            float y = mPlot.bottom + dp(mXAxis.getYOffset());
            for (int slot = (int) Math.ceil(mMinX); slot <= mMaxX; slot++) {
                float x = toPixelX(slot);
                canvas.save();
                canvas.rotate(angle, x, y);
                canvas.drawText(xLabel(slot), x, y + mLabelPaint.getTextSize() * (angle == 0f ? 1f : 0.35f), mLabelPaint);
                canvas.restore();
            }
        }

        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                barRect(e);
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(mBar, mRenderPaint);
                if (isHighlighted(e.getX(), s)) {
                    mRenderPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(mBar, mRenderPaint);
                }
                if (set.isDrawValuesEnabled())
                    drawValue(canvas, set, e, e.getY(), s, mBar.centerX(), mBar.top - dp(2f));
            }
        }
    }

    /** Draws a square and the label of each data set in a centred row; gives the height taken. */
    private float drawLegend(Canvas canvas, RectF content) {
        // The legend's alignment and orientation are never consulted here. MPAndroidChart places
        // the legend by them, at the bottom left by default.
        Legend l = getLegend();
        if (!l.isEnabled())
            return 0f;
        mLabelPaint.setTypeface(l.getTypeface());
        mLabelPaint.setTextSize(dp(l.getTextSize()));
        mLabelPaint.setColor(Color.BLACK);
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(l.getFormSize());
        float gap = dp(l.getXEntrySpace());
        float textGap = dp(3f);
        float width = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++)
            width += form + textGap + mLabelPaint.measureText(mData.getDataSetByIndex(s).getLabel()) + gap;
        float x = content.centerX() - (width - gap) / 2f;
        float rowHeight = Math.max(form, mLabelPaint.getTextSize());
        float middle = content.top + dp(l.getYOffset()) + rowHeight / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawRect(x, middle - form / 2f, x + form, middle + form / 2f, mRenderPaint);
            x += form + textGap;
            canvas.drawText(set.getLabel(), x, middle - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2f, mLabelPaint);
            x += mLabelPaint.measureText(set.getLabel()) + gap;
        }
        return 2 * dp(l.getYOffset()) + rowHeight;
    }

    /** The bar whose column holds the point. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!findRange() || !mPlot.contains(x, y))
            return null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                barRect(set.getEntryForIndex(i));
                if (x >= mBar.left && x <= mBar.right)
                    return new Highlight(set.getEntryForIndex(i).getX(), s);
            }
        }
        return null;
    }
}
