/*
 * Compound text field that inflates an EditText and a clear button into this RelativeLayout, then
 * wires three listeners that share the box's package-visible fields. The clear button starts
 * hidden. The text watcher shows it while there is text, the focus listener hides it on focus
 * loss, and the clear listener empties the field. A caller can attach one TextWatcher through
 * setTextWatcher, and every text event is passed on to it.
 */
package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.StyleableAttrs;

public class EditBox extends RelativeLayout {
	EditText editText;

    ImageView clearButton;

    /**
     * The caller's watcher, or null for none; setTextWatcher replaces it, so only one watcher
     * receives the forwarded events.
     */
    TextWatcher textWatcher;

    public EditBox(Context context) {
        this(context, null);
    }

    public EditBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this layout makes the inflated children direct children of the box, which
        // the findViewById calls that follow depend on.
        LayoutInflater.from(context).inflate(R.layout.custom_edit, this, true);

        editText = (EditText) findViewById(R.id.passwordedit);
        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setVisibility(View.INVISIBLE);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    StyleableAttrs.editBox, 0, 0);
            // index 1: maximum input length
            int maxlen = array.getInt(1, -1);

            // Without the attribute the value is -1 and the filter list is emptied, which removes
            // any length limit; with 8, input past 8 characters is cut off.
            if (maxlen >= 0) {
                editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxlen) });
            } else {
                editText.setFilters(new InputFilter[]{ });
            }

            // index 0: hint text
            CharSequence hint = array.getText(0);
            if (hint != null) {
                editText.setHint(hint);
            }

            // The typed array is recycled only after both values have been read from it.
            array.recycle();
        }

        editText.setOnFocusChangeListener(new EditBoxFocusListener(this));

        editText.addTextChangedListener(new EditBoxTextWatcher(this));

        clearButton.setOnClickListener(new EditBoxClearListener(this));
    }

    public final Editable getText() {
        // Returns the live Editable of the inner field, so edits to it change the visible text.
        return editText.getText();
    }

    public final void setHint(int resId) {
        editText.setHint(resId);
    }

    public final void setTextWatcher(TextWatcher watcher) {
        textWatcher = watcher;
    }

    public final void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    public final void setSelection(int index) {
        editText.setSelection(index);
    }

    public final boolean requestEditFocus() {
        return editText.requestFocus();
    }
}
