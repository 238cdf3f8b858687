/*
 * Listener for the import progress dialog that consumes key code 4 (KEYCODE_BACK), so Back cannot
 * dismiss the dialog while other keys pass through.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ImportDialogKeyListener implements DialogInterface.OnKeyListener{

    final ImportImagesTask importTask;

    ImportDialogKeyListener(ImportImagesTask t) {
        importTask = t;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == 4;
    }
}
