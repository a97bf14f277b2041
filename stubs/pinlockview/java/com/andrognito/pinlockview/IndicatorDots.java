/*
 * Stand-in for the PinLockView library (com.andrognito.pinlockview), not the real library: only
 * the members this app calls, written from the app's calls.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of PinLockView.PIN_LENGTH dots, as many filled as digits are typed. */
public class IndicatorDots extends View {

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotSize;
    private final float mSpacing;
    private int mFilledCount;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size, spacing and colours are fixed here, and attrs only reach View. The library
        // instead reads the dot diameter, spacing and backgrounds from the view's XML attributes.
        float density = getResources().getDisplayMetrics().density;
        mDotSize = 14 * density;
        mSpacing = 10 * density;
        mFilledPaint.setColor(Color.DKGRAY);
        mEmptyPaint.setColor(Color.DKGRAY);
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeWidth(2 * density);
    }

    void setFilledCount(int count) {
        mFilledCount = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (PinLockView.PIN_LENGTH * mDotSize + (PinLockView.PIN_LENGTH - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) mDotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = mDotSize / 2f - mEmptyPaint.getStrokeWidth();
        float x = (getWidth() - PinLockView.PIN_LENGTH * mDotSize - (PinLockView.PIN_LENGTH - 1) * mSpacing) / 2f + mDotSize / 2f;
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            canvas.drawCircle(x, getHeight() / 2f, radius, i < mFilledCount ? mFilledPaint : mEmptyPaint);
            x += mDotSize + mSpacing;
        }
    }
}
