/*
 * Listener for the decryption progress dialog that consumes key code 4 (KEYCODE_BACK), so Back
 * cannot dismiss the dialog while other keys pass through.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DecryptDialogKeyListener implements DialogInterface.OnKeyListener{

    final DecryptImagesTask task;

    DecryptDialogKeyListener(DecryptImagesTask task) {
        this.task = task;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == 4;
    }
}
