/*
 * Draws the strings of dataList as rows around the view's vertical centre, shifted by scrollY, and
 * turns touch gestures into scrollY changes. Every change ends in invalidate, so onDraw always
 * works from scrollY and itemHeight. The selected index is never stored; it is only derived by
 * rounding scrollY. setInitPosition and snapping multiply by the current itemHeight, so a later
 * setTextSize re-snaps scrollY to the new height.
 */
package ir.rallatec.app.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings. The item between the two lines in the middle is the selected one.
 * Dragging scrolls the wheel and, on release, it settles on the nearest item and reports it to
 * the LoopScrollListener; a tap on an item selects it and reports it to both listeners.
 */
public class LoopView extends View {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public interface LoopScrollListener {
        void onItemSelect(int item);
    }

    private List<String> dataList = new ArrayList<>();
    private boolean canLoop = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row pitch in pixels, 1.6 times the text size.
     */
    private float itemHeight;
    // Item i is centred when scrollY equals i * itemHeight.
    private float scrollY;
    /**
     * downY and downScrollY fix where the gesture started, so each move sets scrollY from the
     * total distance instead of adding up steps.
     */
    private float downY;
    private float downScrollY;
    private boolean isDragging;
    /**
     * Movement up to this many pixels still counts as a tap.
     */
    private int touchSlop;
    private OnItemClickListener itemClickListener;
    private LoopScrollListener loopListener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(20);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    /** With false the wheel stops at the first and last items instead of wrapping round. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        invalidate();
    }

    /** @param size in dp */
    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().density);
        itemHeight = paint.getTextSize() * 1.6f;
        // Rounds against the new height. For example, scrollY 64 at height 32 is item 2, but at
        // height 48 it snaps to item 1 (48).
        scrollY = getSelectedIndex() * itemHeight;
        invalidate();
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        // A new list always starts at item 0 and calls no listener.
        scrollY = 0;
        invalidate();
    }

    /** Centres the item at position without calling a listener. */
    public void setInitPosition(int position) {
        scrollY = position * itemHeight;
        invalidate();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoopListener(LoopScrollListener loopListener) {
        this.loopListener = loopListener;
    }

    private int getSelectedIndex() {
        return itemHeight == 0 ? 0 : Math.round(scrollY / itemHeight);
    }

    /** The data index of wheel position i, or -1 when i lies past either end and canLoop is off. */
    private int toDataIndex(int i) {
        int size = dataList.size();
        if (size == 0)
            return -1;
        // Negative positions wrap too: with 5 items, position -1 maps to ((-1 % 5) + 5) % 5 = 4.
        if (canLoop)
            return ((i % size) + size) % size;
        return i >= 0 && i < size ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int selected = getSelectedIndex();
        // One extra row on each side covers rows that are only partly visible. For example, height
        // 200, itemHeight 32 and scrollY 64 give rows -3 to 7.
        int first = (int) Math.floor((scrollY - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((scrollY + centerY) / itemHeight) + 1;
        // ascent is negative, so subtracting this average moves the baseline until the middle of
        // the text sits on y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int i = first; i <= last; i++) {
            int index = toDataIndex(i);
            if (index == -1)
                continue;
            float y = centerY + i * itemHeight - scrollY;
            paint.setColor(i == selected ? Color.parseColor("#212121") : Color.parseColor("#9E9E9E"));
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - textOffset, paint);
        }
        paint.setColor(Color.parseColor("#9E9E9E"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downScrollY = scrollY;
                isDragging = false;
                // Returning true here is what makes the view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the gesture stays a drag until the next down event.
                if (Math.abs(event.getY() - downY) > touchSlop)
                    isDragging = true;
                if (isDragging) {
                    scrollY = downScrollY - (event.getY() - downY);
                    // Without looping, the wheel stops at item 0 and at the last item; an empty
                    // list pins it at 0.
                    if (!canLoop)
                        scrollY = Math.max(0, Math.min(scrollY, (dataList.size() - 1) * itemHeight));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int position = getSelectedIndex();
                // A tap counts rows from the centre to the finger. With height 200 and itemHeight
                // 32, a tap at y 170 gives round(70 / 32) = 2 rows below.
                if (!isDragging)
                    position += Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                int index = toDataIndex(position);
                // A tap past either end changes nothing.
                if (index == -1)
                    return true;
                scrollY = position * itemHeight;
                invalidate();
                if (loopListener != null)
                    loopListener.onItemSelect(index);
                // A drag reports only to the scroll listener.
                if (!isDragging && itemClickListener != null)
                    itemClickListener.onItemClick(index);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest row without calling either listener.
                scrollY = getSelectedIndex() * itemHeight;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
