/*
 * A text field in the app font with two extras. isEmpty checks the trimmed text. setIsCurrency
 * installs or removes a single TextWatcher. While it is installed, each edit strips the separators
 * with MyLib.RemoveComma, parses the digits as a long, and writes back MyLib.AddComma's form when
 * that differs from the current text.
 */
package ir.rallatec.customControls;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;

/**
 * EditText in the app font (G.defaultTypeFace), with an emptiness check and an optional currency
 * mode that groups digits with MyLib.AddComma while typing (readers strip it with RemoveComma).
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * The watcher now installed, or null. It is kept so setIsCurrency can remove it before adding
     * a new one, which means at most one currency watcher is ever attached.
     */
    private TextWatcher currencyWatcher;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Applies the app font, keeping the style (bold, italic) set in XML.
     */
    private void init() {
        if (G.defaultTypeFace != null && !isInEditMode())
            setTypeface(G.defaultTypeFace, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    /**
     * True when the text is empty or only blanks.
     */
    public boolean isEmpty() {
        return getText().toString().trim().length() == 0;
    }

    /**
     * On: number input, and the text is re-formatted as "1,234,567" on every change, cursor at the end.
     */
    public void setIsCurrency(boolean isCurrency) {
        // Removing first means that calling setIsCurrency(true) twice still leaves only one
        // watcher.
        removeTextChangedListener(currencyWatcher);
        currencyWatcher = null;
        if (!isCurrency)
            return;

        // Turning currency mode off does not reset this, so the field stays numeric.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        currencyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String digits = MyLib.RemoveComma(s.toString());
                // An empty field is left as it is.
                if (digits.length() == 0)
                    return;
                // Long.parseLong throws NumberFormatException for more than 19 digits or for any
                // non-digit left after RemoveComma.
                String text = MyLib.AddComma(Long.parseLong(digits));
                // Nothing to do when the text already has its grouped form.
                if (text.equals(s.toString()))
                    return;
                // The watcher is detached around setText, so this method's own change does not
                // call it again.
                removeTextChangedListener(this);
                setText(text);
                // Commas shift positions, so the cursor always goes to the end, even after an edit
                // in the middle of the number.
                setSelection(text.length());
                addTextChangedListener(this);
            }
        };
        addTextChangedListener(currencyWatcher);
    }
}
