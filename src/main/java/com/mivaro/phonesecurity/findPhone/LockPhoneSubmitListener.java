package com.mivaro.phonesecurity.findPhone;

import android.view.View;

import com.mivaro.phonesecurity.device.SimCardManager;

final class LockPhoneSubmitListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    LockPhoneSubmitListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View view) {
        SimCardManager.endCall(lockPhone.telephonyManager);
    }
}
