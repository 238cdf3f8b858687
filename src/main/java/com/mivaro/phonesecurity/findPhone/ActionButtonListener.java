package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class ActionButtonListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    ActionButtonListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View v) {
        if (lockPhone.lockController != null) {
            FindPhoneLockphone.hideSoftInput(lockPhone);

            lockPhone.lockController.showView(0);
            lockPhone.lockController.show();
        }
    }
}
