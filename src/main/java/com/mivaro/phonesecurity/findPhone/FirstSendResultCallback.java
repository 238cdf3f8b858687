/*
 * Handles the result of the first SMS send to the bound number and, on failure, retries once on
 * the default SIM. Result -1 counts as success: a toast is shown and the container is dismissed.
 * On any other result, a failure toast ends the flow when owner.simSupported is false or when no
 * default SIM exists (id -1). Otherwise the same number and content go to sendSmsWithSim, and
 * SecondSendResultCallback reports that outcome.
 */
package com.mivaro.phonesecurity.findPhone;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.SimCardTool;

final class FirstSendResultCallback implements ResultCallback {
    FirstSendResultCallback(LockDialogContainer owner, String number, String content) {
        this.owner = owner;
        this.number = number;
        this.content = content;
    }

    @Override
    public final void onResult(int result) {
        if (result == -1) {
            this.owner.showMessage(R.string.send_success);
            this.owner.dismiss();
        } else {
            SystemUtils.logDebug("LockDialogContainer", "sendmsg to secur--first success failed");
            if (!owner.simSupported) {
                owner.showMessage(R.string.send_fail);
                owner.dismiss();
            } else {
                int simID = SimCardTool.getDefaultSimId(owner.context);
                if (-1 == simID) {
                    owner.showMessage(R.string.send_fail);
                    owner.dismiss();
                } else {
                    PreferenceHelper.sendSmsWithSim(owner.context, number, content, simID, new SecondSendResultCallback(this));
                }
            }
        }
    }

    final LockDialogContainer owner;
    /**
     * The number and content are kept so the retry sends exactly the message the first attempt
     * sent.
     */
    private final String number;
    private final String content;
}
