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
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * A pie of its data set's entries, starting at the rotation angle (degrees, clockwise from 3
 * o'clock): each slice in its colour with its value and label. A selected slice is pushed out.
 */
public class PieChart extends Chart<PieData> {

    private final Paint mEntryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private boolean mUsePercentValues;
    /**
     * The hole, transparent circle and centre text settings are stored but never drawn, so this
     * stub always paints a full pie; MPAndroidChart draws a hole and a translucent ring at these
     * radii, given in percent of the pie radius.
     */
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    /**
     * Stored but never read: dragging never turns this stub's pie, while MPAndroidChart rotates it
     * under the finger when rotation is enabled.
     */
    private boolean mRotationEnabled = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEntryLabelPaint.setColor(Color.WHITE);
        mEntryLabelPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelPaint.setTextSize(dp(13f));
    }

    /** When set, values are written as percents of the whole. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelPaint.setColor(color);
    }

    public void setEntryLabelTypeface(Typeface tf) {
        mEntryLabelPaint.setTypeface(tf);
    }

    /** Size in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelPaint.setTextSize(dp(size));
    }

    private float getRadius() {
        RectF c = mViewPortHandler.getContentRect();
        return Math.min(c.width(), c.height()) / 2f - dp(mData.getDataSet().getSelectionShift());
    }

    private static float getTotal(IPieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++)
            total += set.getEntryForIndex(i).getY();
        return total;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        IPieDataSet set = mData.getDataSet();
        float total = getTotal(set);
        float radius = getRadius();
        if (total <= 0 || radius <= 0)
            return;
        int slices = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getY() > 0)
                slices++;
        }
        // The gap between slices, as an angle at the rim; a lone slice is a full circle.
        float space = slices > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / total * 360f * mPhase;
            if (sweep <= 0)
                continue;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float shift = isHighlighted(i, 0) ? dp(set.getSelectionShift()) : 0f;
            float cx = content.centerX() + cos * shift;
            float cy = content.centerY() + sin * shift;
            mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle + space / 2f, Math.max(sweep - space, 0f), true, mRenderPaint);

            float tx = cx + cos * radius * 0.6f;
            float ty = cy + sin * radius * 0.6f;
            if (set.isDrawValuesEnabled())
                drawValue(canvas, set, e, mUsePercentValues ? e.getY() / total * 100f : e.getY(), 0, tx, ty);
            if (e.getLabel() != null)
                canvas.drawText(e.getLabel(), tx, ty + mEntryLabelPaint.getTextSize() * 1.2f, mEntryLabelPaint);
            angle += sweep;
        }
    }

    /** The slice under the point; its highlight's x is the slice index. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        RectF c = mViewPortHandler.getContentRect();
        float dx = x - c.centerX();
        float dy = y - c.centerY();
        float total = getTotal(set);
        if (total <= 0 || Math.hypot(dx, dy) > getRadius())
            return null;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        angle = (angle % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getY() / total * 360f;
            if (angle < end)
                return new Highlight(i, 0);
        }
        return null;
    }
}
