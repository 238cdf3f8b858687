package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

/**
 * Checks the entered answer against the "tipanswer" preference and starts password reset on a
 * match.
 */
final class AnswerCheckListener implements DialogInterface.OnClickListener {
	final SNPhoneSecurityActivity activity;
	private final EditText answerField;
	private final Context context;
	private final Activity hostActivity;
	
	AnswerCheckListener(SNPhoneSecurityActivity activity, EditText answerField, Context context, Activity hostActivity) {
		this.activity = activity;
		this.answerField = answerField;
		this.context = context;
		this.hostActivity = hostActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String userAnswer = this.answerField.getText().toString();
		String savedAnswer = PreferenceHelper.getStringPreference(this.context, "tipanswer");
		if (TextUtils.isEmpty(userAnswer)) {
			this.activity.showToast(R.string.setting_frogetpw_answer_empty);
		} else if (userAnswer.equals(savedAnswer)) {
			this.activity.showNewPasswordDialog(this.hostActivity);
			this.activity.questionAnswerDialog.dismiss();
		} else {
			// A wrong answer clears the field and refocuses it for another try.
			this.answerField.setText("");
			this.answerField.requestFocus();
			this.activity.showToast(R.string.setting_forgetpw_answer_wrong);
		}
	}
}
