package com.mivaro.phonesecurity.findPhone;

import android.view.View;

import com.mivaro.phonesecurity.device.SimCardManager;

final class LockPhoneHideListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    LockPhoneHideListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View view) {
        lockPhone.txtTime.setVisibility(View.INVISIBLE);
        SimCardManager.endCall(lockPhone.telephonyManager);
    }
}
