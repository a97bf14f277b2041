/*
 * An auto-complete field in the app font. Each constructor runs the base setup, then init applies
 * the font. When the user picks a suggestion, convertSelectionToString decides what text goes into
 * the field. A SimpleAdapter row is a Map, so its "txtItem" entry is used in place of the whole
 * map.
 */
package ir.rallatec.customControls;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import ir.rallatec.app.orashchequeassistant.G;

import java.util.Map;

/**
 * AutoCompleteTextView in the app font (G.defaultTypeFace). A picked SimpleAdapter row (a Map)
 * puts its "txtItem" value in the field.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Applies the app font, keeping the style (bold, italic) set in XML.
     */
    private void init() {
        // Skipped in the layout preview and when no font has been set. getTypeface() can be null
        // before any style is applied, in which case NORMAL is used.
        if (G.defaultTypeFace != null && !isInEditMode())
            setTypeface(G.defaultTypeFace, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // A Map with no "txtItem" key gives the text "null", because String.valueOf of a null
        // Object returns "null".
        if (selectedItem instanceof Map)
            return String.valueOf(((Map) selectedItem).get("txtItem"));
        return super.convertSelectionToString(selectedItem);
    }
}
