/*
 * Controls the EditBox clear button on focus changes. Gaining focus shows the button only if the
 * field has text, and losing focus always hides it. Gaining focus on an empty field leaves the
 * button as it was.
 */
package com.mivaro.phonesecurity.customui;

import android.view.View;

final class EditBoxFocusListener implements View.OnFocusChangeListener {
	final EditBox editBox;

	EditBoxFocusListener(EditBox editBox) {
		this.editBox = editBox;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (editBox.editText.getText().length() > 0) {
				editBox.clearButton.setVisibility(View.VISIBLE);
			}
		} else {
			editBox.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}
