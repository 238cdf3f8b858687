package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.Context;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ResetPasswordTool;
import com.mivaro.phonesecurity.tools.SimCardTool;
import com.mivaro.phonesecurity.tools.ValidationUtils;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * Handles the first reset-code send. -1 stores the code as the new password; any other result may
 * retry on a SIM slot.
 */
final class FirstCheckCallback implements ResultCallback {
	final VerifyPasswordListener parent;
	private final Context context;
	private final Activity activity;
	
	FirstCheckCallback(VerifyPasswordListener parent, Context context, Activity activity) {
		this.parent = parent;
		this.context = context;
		this.activity = activity;
	}
	
	@Override
	public final void onResult(int result) {
		switch (result) {
		case -1:
			PreferenceHelper.setStringPreference(this.context, "password", ValidationUtils.encryptPassword(ResetPasswordTool.getResetCode()));
			this.parent.activity.dismissProgressDialog(this.activity);
            this.parent.activity.showSendResultDialog(this.activity, true);
            break;
        default:
            // When detectSimMode is false, the attempt ends as failed: the progress closes, the
            // failure dialog appears and a toast follows.
            if (!SimCardManager.detectSimMode(this.context)) {
            	this.parent.activity.dismissProgressDialog(this.activity);
            	this.parent.activity.showSendResultDialog(this.activity, false);
            	this.parent.activity.showToast(R.string.send_message_failed);
            	SystemUtils.logDebug("SNPhoneSecurityActivity", "first success failed");
            } else {
                int msgIndex = SimCardTool.getDefaultSimId(this.context);
            	// A default SIM id of -1 ends as failed. Any other id resends through that slot,
            	// and the progress dialog stays open for that attempt.
            	if (-1 == msgIndex) {
            		this.parent.activity.dismissProgressDialog(this.activity);
            		this.parent.activity.showSendResultDialog(this.activity, false);
            	} else {
            		this.parent.activity.sendResetPasswordMessage(msgIndex);
            	}
            	SystemUtils.logDebug("SNPhoneSecurityActivity", "first wrong");
            }
		}
	}
}
