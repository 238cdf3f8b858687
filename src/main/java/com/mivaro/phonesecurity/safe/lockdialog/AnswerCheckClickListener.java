/*
 * Checks the answer typed in the answer-question dialog against the stored "tipanswer" preference
 * and, on a match, moves the shared container on to the new-password dialog, type 3.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

final class AnswerCheckClickListener implements View.OnClickListener {
	final LockDialogContainer container;
	
	private final EditText answerField;
	
	AnswerCheckClickListener(LockDialogContainer container, EditText answerField) {
	    this.container = container;
	    this.answerField = answerField;
	}

	@Override
	public final void onClick(View v) {
		String editAnswer = answerField.getText().toString();
		String answer = PreferenceHelper.getStringPreference(container.context, "tipanswer");
		if (TextUtils.isEmpty(editAnswer)) {
			container.showMessage(R.string.setting_frogetpw_answer_empty);
		} else if (!editAnswer.equals(answer)) {
			answerField.setText("");
			container.showMessage(R.string.setting_forgetpw_answer_wrong);
		} else {
			container.showDialog(3);
		}
    }
}
