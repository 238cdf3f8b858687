package com.mivaro.phonesecurity.findPhone;

import android.text.TextUtils;
import android.view.View;

final class UploadClickListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    UploadClickListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View v) {
        if (!TextUtils.isEmpty(lockPhone.pushAccount)) {
            FindPhoneLockphone.hideSoftInput(lockPhone);

            lockPhone.lockController.showView(5);
            lockPhone.lockController.show();
        } else {
            lockPhone.pushMsgButton.setVisibility(View.GONE);
        }
    }
}
