package com.mivaro.phonesecurity.findPhone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.service.ActvityObserverService;

final class CallStateListener extends PhoneStateListener {
    final FindPhoneLockphone lockPhone;

    CallStateListener(final FindPhoneLockphone lockphone) {
        super();

        this.lockPhone = lockphone;
    }

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
        final int curstate;

        if (lockPhone.telephonyManager != null) {
            curstate = lockPhone.telephonyManager.getCallState();
        } else {
            curstate = state;
        }

        SystemUtils.logDebug("FindPhoneLockphone", "state=" + state + ",curstate=" + curstate);

        if (lockPhone.commandType == 4) {
            if (curstate != TelephonyManager.CALL_STATE_IDLE) {
                if (lockPhone.camera != null) {
                    lockPhone.camera.stopPreview();
                    lockPhone.handler.sendEmptyMessage(9);
                }
            }
        }

        ActvityObserverService.setWatching(true);
        lockPhone.onCallStateChanged(curstate);
        super.onCallStateChanged(state, incomingNumber);
    }
}
