/*
 * Click handler for an EditBox's clear button: it empties the inner text and hides the button.
 */
package com.mivaro.phonesecurity.customui;

import android.view.View;

final class EditBoxClearListener implements View.OnClickListener {
	final EditBox editBox;

	EditBoxClearListener(EditBox editBox) {
		this.editBox = editBox;
	}

	@Override
	public final void onClick(View v) {
		// Setting the text also runs the box's text watcher, which passes the change on to any
		// caller watcher.
		editBox.editText.setText("");
		editBox.clearButton.setVisibility(View.INVISIBLE);
	}
}
