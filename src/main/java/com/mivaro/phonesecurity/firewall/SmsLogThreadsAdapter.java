/*
 * Binds SMS conversation-log rows and keeps their cached contact details in step with contact
 * lookups. When the ContactCacheAdapter base reports a resolved contact through onContactResolved,
 * any changed name, type or label is written to the log-thread provider for that number. getView
 * lets the base build the row, then recolours it by unread state. In the fragment's selection mode
 * it also swaps the date-and-count area for a checkbox.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 短信日志
 */
final class SmsLogThreadsAdapter extends ContactCacheAdapter {
    final SmsLogThreadsFragment fragment;

    public SmsLogThreadsAdapter(SmsLogThreadsFragment smsLogThreadsFragment, Context context, Cursor cursor, String[] from,
            int[] to)

    {
        super(context, R.layout.listitem_smslogthreads, cursor, from, to);

        this.fragment = smsLogThreadsFragment;
    }

    @Override
    protected final void onContactResolved(LookupRequest req, CachedContactInfo info) {
        // A null request or null info leaves nothing to compare, so nothing is written.
        if (req == null || info == null) {
            return;
        }

        // If the details have not changed, no write is made. For example, a request with name
        // "Ann", label null and type 2 returns here when the info has the same three values. A
        // different name would go on to the update.
        if (TextUtils.equals(req.name, info.name)
                && TextUtils.equals(req.label, info.label) && (req.type == info.type)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("cached_name", info.name);
        values.put("cached_name_type", info.type);
        values.put("cached_number_label", info.label);

        Activity activity = this.fragment.getActivity();
        // getActivity returns null once the fragment is detached. In that case the update is
        // logged and dropped.
        if (activity == null) {
            SystemUtils.logDebug("updateList: get Activity failed!");
            return;
        }

        ContentResolver resolver = activity.getContentResolver();
        if (resolver == null) {
            SystemUtils.logDebug("updateList: get ContentResolver failed!");
            return;
        }

        // Every log-thread row whose phone_number equals the request's number is updated.
        resolver.update(LogThreadContract.LOGTHREADS_URI, values, "phone_number=?",
                new String[] {String.valueOf(req.number)});
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        // Column 11 of this row equals 1 when the thread has unread messages. The unread flag
        // picks the unread colours, and otherwise the normal title, count and summary colours are
        // used.
        Cursor c = (Cursor) this.getItem(position);
        // 是否有未读的信息
        boolean hasUnread = c.getInt(11) == 1;

        // 联系人
        TextView nameView =
                (TextView) v.findViewById(R.id.smslogthreadslist_phonenumber);
        // 联系人号码后面的数目
        TextView countView =
                (TextView) v.findViewById(R.id.smslogthreadslist_logcount);
        // 最后一条短信内容
        TextView lastBodyView =
                (TextView) v
                        .findViewById(R.id.smslogthreadslist_lastlogdata);
        // 最后一条短信的时间
        TextView lastDateView =
                (TextView) v
                        .findViewById(R.id.smslogthreadslist_lastlogdate);
        // 带有时间和数目信息的控件集合
        View item = v.findViewById(R.id.layout_right);

        CheckBox checkBox =
                (CheckBox) v.findViewById(R.id.smslogthreadslist_checkbox);
        Long itemId = null;

        if (hasUnread) {
            nameView.setTextColor(fragment.unreadColor);
            countView.setTextColor(fragment.unreadColorThird);
            lastBodyView.setTextColor(fragment.unreadColorSecond);
            lastDateView.setTextColor(fragment.unreadColorSecond);
        } else {
            nameView.setTextColor(fragment.titleColor);
            countView.setTextColor(fragment.countColor);
            lastBodyView.setTextColor(fragment.summaryColor);
            lastDateView.setTextColor(fragment.summaryColor);
        }

        // Selection mode hides the right-hand layout and shows the checkbox, whose state comes
        // from fragment.logAdapter by this row's item id. Outside selection mode the checkbox is
        // hidden and its checked state is left as it was.
        if (fragment.selectionMode) {
            item.setVisibility(View.GONE);

            checkBox.setVisibility(View.VISIBLE);
            itemId = fragment.logAdapter.getItemId(position);

            checkBox.setChecked(fragment.logAdapter.isChecked(itemId));
        } else {
            item.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }
        return v;
    }
}
