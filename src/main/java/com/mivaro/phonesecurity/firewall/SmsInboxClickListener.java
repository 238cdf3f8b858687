/*
 * Handles the picker's bottom buttons: cancel acts like Back, and OK either shows
 * UnselectedNumberDialog when nothing is selected or passes the selection on through
 * notifyPickResult.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.UnselectedNumberDialog;

final class SmsInboxClickListener
    implements android.view.View.OnClickListener
{

    final SmsInboxListActivity activity;

    SmsInboxClickListener(SmsInboxListActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.btn_bottom_cancel:
            activity.onBackPressed();
            break;

        case R.id.btn_bottom_ok:
            if(activity.selectedNumbers.size() == 0)
                UnselectedNumberDialog.showUnselectedNumberDialog(activity);
            else
                activity.notifyPickResult();
            break;
        }
    }
}
