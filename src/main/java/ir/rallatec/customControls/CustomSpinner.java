/*
 * A Spinner subclass that only passes each constructor through to AppCompatSpinner, so layouts can
 * name it alongside the other custom controls; it adds no behaviour.
 */
package ir.rallatec.customControls;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * Spinner of the forms. It has no text of its own: its rows (AdapterSpinner) are CustomTextViews,
 * which carry the app font.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
