/*
 * Text watcher on the EditBox's inner field. After each change it shows the clear button for
 * non-empty text and hides it for null or empty text, whether or not the field has focus. All
 * three callbacks are then passed unchanged to the caller's watcher, if one is set.
 */
package com.mivaro.phonesecurity.customui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class EditBoxTextWatcher implements TextWatcher {
	final EditBox editBox;

	EditBoxTextWatcher(EditBox editBox) {
		this.editBox = editBox;
	}

	@Override
	public final void afterTextChanged(Editable s) {
        // Null and empty text are handled the same way: both hide the button.
        if (s == null) {
            editBox.clearButton.setVisibility(View.INVISIBLE);
        } else if (s.length() == 0) {
            editBox.clearButton.setVisibility(View.INVISIBLE);
        } else {
            editBox.clearButton.setVisibility(View.VISIBLE);
        }

        // The visibility is set before forwarding, so the caller's watcher already sees the button
        // matching the new text.
        if (editBox.textWatcher != null) {
            editBox.textWatcher.afterTextChanged(s);
        }
    }

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (editBox.textWatcher != null) {
			editBox.textWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (editBox.textWatcher != null) {
			editBox.textWatcher.onTextChanged(s, start, before, count);
		}
	}
}
