/*
 * A TextView in the app font: every constructor ends in init, which puts in G.defaultTypeFace and
 * keeps the style given in XML.
 */
package ir.rallatec.customControls;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.rallatec.app.orashchequeassistant.G;

/**
 * TextView in the app font (G.defaultTypeFace).
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Applies the app font, keeping the style (bold, italic) set in XML.
     */
    private void init() {
        // Not applied in the layout preview (edit mode). If no font is set yet, the view keeps its
        // default font; NORMAL is used when no typeface is present.
        if (G.defaultTypeFace != null && !isInEditMode())
            setTypeface(G.defaultTypeFace, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
