package com.mivaro.phonesecurity.findPhone;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class BackupLinkSpan extends ClickableSpan {
    final FindPhoneHelpActivity activity;

    BackupLinkSpan(final FindPhoneHelpActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(final View widget) {
        activity.startActivity(new Intent(activity, BackupActivity.class));
    }
}
