/*
 * Handles the confirm button of the dialog that changes the security-question answer. The answer
 * typed in inputField is compared with expectedAnswer, which is given at construction. The new
 * answer is stored under the "tipanswer" preference only when the two match and the activity's
 * questionAnswerEdit is not empty; then questionDialog closes and settingList is redrawn. Each
 * failed check passes a message resource to access$1200 and moves focus to the field that needs
 * fixing.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

/**
 * 安全设置
 */

final class ChangeAnswerClickListener implements DialogInterface.OnClickListener {
    private final EditText inputField;
    final SNPhoneSecuritySettingActivity settingActivity;
    /**
     * Compared with equals, so the match is exact: case, spaces and every character count.
     */
    private final String expectedAnswer;

    ChangeAnswerClickListener(SNPhoneSecuritySettingActivity activity, EditText editText, String answer) {
        super();
        this.settingActivity = activity;
        this.inputField = editText;
        this.expectedAnswer = answer;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        final String answer = this.inputField.getText().toString();
        final String newAnswer = this.settingActivity.questionAnswerEdit.getText().toString();
        // The empty check comes first, so a blank field gets the "empty" message rather than the
        // "wrong" one.
        if (TextUtils.isEmpty(answer)) {
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.setting_frogetpw_answer_empty);
            this.inputField.requestFocus();
        } else if (!answer.equals(this.expectedAnswer)) {
            // A wrong answer clears the field for retyping, and the dialog stays open.
            this.inputField.setText("");
            this.inputField.requestFocus();
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.setting_forgetpw_answer_wrong);
        } else if (!TextUtils.isEmpty(newAnswer)) {
            if (answer.equals(this.expectedAnswer)) {
                PreferenceHelper.setStringPreference(
                        this.settingActivity.getApplicationContext(), "tipanswer",
                        newAnswer);
                SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.change_successfully);
                this.settingActivity.questionDialog.dismiss();
                this.settingActivity.settingList.invalidateViews();
            }
        } else {
            this.settingActivity.questionAnswerEdit.requestFocus();
            SNPhoneSecuritySettingActivity.access$1200(this.settingActivity, R.string.setting_frogetpw_new_answer_empty);
        }
    }
}
