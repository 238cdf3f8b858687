package com.mivaro.phonesecurity.findPhone;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final FindPhoneActivity activity;

    PasswordVisibilityListener(final FindPhoneActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            activity.smsPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.smsPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        activity.smsPasswordEdit.setSelection(activity.smsPasswordEdit.getText().toString().length());
    }
}
