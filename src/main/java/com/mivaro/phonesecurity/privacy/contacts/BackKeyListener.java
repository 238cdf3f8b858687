/*
 * Key listener for the DeletePrivacyTask progress dialog. It consumes the back key (code 4) so the
 * back key cannot close the dialog while records are being moved, and lets every other key pass
 * through.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements android.content.DialogInterface.OnKeyListener
{
    BackKeyListener(DeletePrivacyTask deleteprivacytask)
    {
        owner = deleteprivacytask;
    }

    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        boolean handled;
        if (keyCode == 4)
        {
            handled = true;
        } else
        {
            handled = false;
        }
        return handled;
    }

    final DeletePrivacyTask owner;
}
