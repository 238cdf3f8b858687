package com.mivaro.phonesecurity.firewall;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Handles the long-press menu of one log record. The items follow LogItemDialog.populateItems:
 * white list, black list, add to contacts, call, SMS, then per log type delete, restore and
 * forward.
 */
final class ItemClickDialogListener implements DialogInterface.OnClickListener {
    final LogItemDialog dialog;

    ItemClickDialogListener(LogItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent;
        switch (which) {
            case 0:
            case 1:
                String blockType = which == 0 ? "whitelist" : "blacklist";
                intent = new Intent();
                intent.putExtra("blocktype", blockType);
                intent.putExtra(blockType, dialog.displayNumber);
                LogItemDialog.processAddIntent(dialog, intent);
                break;
            case 2:
                intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, dialog.displayNumber);
                dialog.activity.startActivity(intent);
                break;
            case 3:
                dialog.activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialog.displayNumber)));
                break;
            case 4:
                dialog.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dialog.displayNumber)));
                break;
            default:
                // Type 2 has only forward after the common items; type 1 ends with forward at 7.
                if (dialog.logType == 2 || which == 7) {
                    dialog.sendSms();
                } else {
                    dialog.setRecordFilter(which == 6);
                }
                break;
        }
    }
}
