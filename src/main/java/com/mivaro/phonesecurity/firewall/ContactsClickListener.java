/*
 * Handles the two bottom buttons of ContactsListActivity. OK with no names selected shows the
 * unselected-number dialog, and OK with a selection hands the activity on. Cancel behaves exactly
 * like the back key.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.UnselectedNumberDialog;

/**
 * ContactsListActivity中button的点击事件的处理
 */
final class ContactsClickListener implements View.OnClickListener
{
    final ContactsListActivity activity;

    ContactsClickListener(ContactsListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            //确定按钮被点击
            case R.id.btn_bottom_ok:
                if (activity.selectedNames.size() == 0)
                {
                    UnselectedNumberDialog.showUnselectedNumberDialog(activity);
                } else
                {
                    // Reached only with at least one selected name; the activity goes to a static
                    // helper on ContactsListActivity.
                    ContactsListActivity.access$1300(activity);
                }
                break;

            //取消按钮被点击
            case R.id.btn_bottom_cancel:
                activity.onBackPressed();
                break;

            default:
                break;
        }
    }
}
