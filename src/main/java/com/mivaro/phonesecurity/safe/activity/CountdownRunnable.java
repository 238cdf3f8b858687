/*
 * Runs a once-a-second countdown for SNRegisterSecondActivity. Each run decrements
 * countdownSeconds, shows the value through the reg_resend_time format, and reposts itself on the
 * handler after 1000 ms while the count is above zero.
 */
package com.mivaro.phonesecurity.safe.activity;

import com.mivaro.phonesecurity.R;

/**
 * SNRegisterSecondActivity注册
 */

final class CountdownRunnable implements Runnable {
    final SNRegisterSecondActivity registerSecondActivity;

    CountdownRunnable(SNRegisterSecondActivity activity) {
        super();
        this.registerSecondActivity = activity;
    }

    @Override
    public void run() {
        this.registerSecondActivity.countdownSeconds--;

        this.registerSecondActivity.sendSmsPromptView
                .setText(String.format(this.registerSecondActivity.getResources().getString(
                        R.string.reg_resend_time),
                        Integer.valueOf(this.registerSecondActivity.countdownSeconds)));
        // Example: a run starting at 1 shows 0 and stops reposting. It then enables resendButton,
        // switches the prompt to reg_no_sms_tip and resets the count to 60 for the next round.
        if (this.registerSecondActivity.countdownSeconds > 0) {
            this.registerSecondActivity.handler.postDelayed(this, 1000L);
        } else {
            this.registerSecondActivity.resendButton.setEnabled(true);
            this.registerSecondActivity.sendSmsPromptView
                    .setText(R.string.reg_no_sms_tip);
            this.registerSecondActivity.countdownSeconds = 60;
        }
    }
}
