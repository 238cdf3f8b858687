/*
 * Routes clicks on the password-protection screen to one of its flows, chosen by the button id and
 * then by the action of the intent that opened the screen. The create button either checks a
 * security answer to allow a password reset, or saves the protection settings and stores the new
 * password; the save button stores a changed question or number. Each flow finishes the screen
 * only when its step succeeds.
 */
package com.mivaro.phonesecurity.privacy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

/**
 * 密码保护动作按钮监听器
 */
final class ProtectPasswordClickListener implements View.OnClickListener {

    /** Surrounding activity. */
    final PrivacyProtectPassword activity;

    /**
     * 构造器.
     * @param activity surrounding activity
     */
    ProtectPasswordClickListener(PrivacyProtectPassword activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(View v) {
        String question;
        String answer;
        boolean succ;
        switch (v.getId()) {
            case R.id.titlebar_cancel:
                activity.onBackPressed();
                break;
            case R.id.button_create_password:
                // Forgot-password flow: the answer is checked against the question currently
                // selected on screen; on a match the reset screen opens and this one finishes,
                // otherwise a toast appears and the answer field is cleared for another try.
                if ("com.mivaro.phonesecurity.privacy.contacts.get_pwd".equals(activity.getIntent()
                        .getAction())) {
                    question = activity
                            .getQuestion(activity.selectedQuestion);
                    answer = activity.answerInput.getText().toString();
                    succ = PrivacyProtectPassword.isAnswerCorrect(activity, question, answer);
                    if (succ) {
                        Intent intent = new Intent();
                        intent.setAction("com.mivaro.phonesecurity.privacy.contacts.reset_pwd");
                        intent.setClass(activity.getApplication(),
                                PrivacySetPassword.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        SystemUtils.showToast(activity.appContext,
                                R.string.text_pwd_answer_incorrect);
                        activity.answerInput.setText("");
                    }
                } else if ("com.mivaro.phonesecurity.privacy.contacts.set_pw_protect"
                        .equals(activity.getIntent().getAction())) {
                    // First-setup flow: the password passed in by the previous screen is written,
                    // encrypted, only after the protection settings save; the created flag is set
                    // after it, and on failure the screen stays open with nothing stored.
                    succ = PrivacyProtectPassword.saveProtectSettings(activity);
                    if (succ) {
                        String password = (String) activity.getIntent()
                                .getCharSequenceExtra(
                                        "privacy_contacts_password");
                        PreferenceHelper.setStringPreference(activity
                                .getApplicationContext(),
                                "privacy_contacts_password",
                                ValidationUtils.encryptPassword(password));
                        PreferenceHelper.setBooleanPreference(
                                activity.getApplicationContext(),
                                "is_pwd_created", true);

                        SystemUtils.showToast(activity.appContext,
                                R.string.text_pwd_created);
                        Intent intent = new Intent();
                        intent.setClass(activity, PrivacyMainActivity.class);
                        activity.startActivity(intent);
                        // RESULT_OK lets a caller that started this screen for a result see that
                        // setup completed.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
                break;
            case R.id.titlebar_save:
                // These actions come from the settings dialogs and preferences; the screen
                // finishes only when the save succeeds, so rejected input keeps it open, and any
                // other action makes this button do nothing.
                if ("com.mivaro.phonesecurity.privacy.contacts.change_protect_question"
                        .equals(activity.getIntent().getAction())) {
                    succ = PrivacyProtectPassword.saveProtectQuestion(activity);
                    if (succ) {
                        SystemUtils.showToast(activity.appContext,
                                R.string.text_secure_question_changed);
                        activity.finish();
                    }
                } else if ("com.mivaro.phonesecurity.privacy.contacts.change_protect_number"
                        .equals(activity.getIntent().getAction())) {
                    succ = PrivacyProtectPassword.saveSecureNumber(activity);
                    if (succ) {
                        SystemUtils.showToast(activity.appContext,
                                R.string.text_secure_number_changed);
                        activity.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

}
