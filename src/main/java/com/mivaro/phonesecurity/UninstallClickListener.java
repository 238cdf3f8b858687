/*
 * Click handler on the old-package prompt. When a package name is present it closes the prompt
 * activity and starts uninstalling that package through AppUninstaller.
 */
package com.mivaro.phonesecurity;

import android.text.TextUtils;
import android.view.View;

import com.mivaro.phonesecurity.tools.AppUninstaller;

final class UninstallClickListener implements View.OnClickListener {
    final UninstallOldPackagePromptActivity activity;
    private final String packageName;

    UninstallClickListener(UninstallOldPackagePromptActivity activity, String s) {
        this.activity = activity;
        this.packageName = s;
    }

    @Override
    public final void onClick(View view) {
        // A null or empty name does nothing, and the prompt stays open.
        if (!TextUtils.isEmpty(this.packageName)) {
            // finish only marks the activity to close, so it still works as the context passed to
            // uninstallPackage right after.
            this.activity.finish();
            AppUninstaller.uninstallPackage(this.activity, this.packageName);
        }
    }
}
