/*
 * Ends ContactsListActivity on any message: when selectedNames is set, it returns those numbers
 * with RESULT_OK and closes the activity.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;

final class ContactsHandler extends Handler
{
    final ContactsListActivity activity;

    ContactsHandler(ContactsListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // A null selection makes the message a no-op, so the activity stays open and no result is
        // set.
        if (activity.selectedNames != null)
        {
            SystemUtils.logDebug("ContactsListActivity", "add numbers counts = " + activity.selectedNames.size());
            // The caller reads the chosen numbers from the "numbers" extra.
            Intent intent = new Intent().putStringArrayListExtra("numbers", (ArrayList) activity.selectedNames);
            activity.setResult(Activity.RESULT_OK, intent);
            // The result must be set before finish so the caller receives it.
            activity.finish();
            super.handleMessage(msg);
        }
    }
}
