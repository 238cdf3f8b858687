/*
 * Binds one list row per phone number from the grouped private-message summary cursor, showing the
 * name, message count, latest text, date, SIM slot and, in edit mode, a checkbox tied to the
 * inherited flag set. Names come from the inherited nameCache. A cache miss queues a lookup, and
 * when the resolved name differs from the stored one, onNumberResolved writes it back as
 * custom_name for every row with that number. Refreshes are held back while the fragment's
 * restoreTask is set.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.FirewallUtils;

final class ContactCursorAdapter extends NameLookupAdapter {
    final PrivacyMessageFragment fragment;

    @Override
    public final void onNumberResolved(LookupRequest request, String resolvedName) {
        if (!TextUtils.equals(request.name, resolvedName)) {
            ContentValues values = new ContentValues();
            values.put("custom_name", resolvedName);
            values.put("phone_number", request.number);
            // The number is escaped as an SQL literal, so a number containing quotes still forms
            // one comparison; all rows with that number get the new custom_name.
            this.fragment.activity.getContentResolver().update(MessageUris.messageUri,
                                                               values,
                                                               new StringBuilder("phone_number=").append(DatabaseUtils.sqlEscapeString(String.valueOf(request.number))).toString(),
                                                               null);
        }
    }

    public ContactCursorAdapter(PrivacyMessageFragment fragment, Context cntx, Cursor cursor) {
        super(cntx, R.layout.listitem_privacycontact_message, cursor);
        this.fragment = fragment;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();

        // Column indexes match PrivacyProjections.SMS_SUMMARY_COLUMNS: 0 id, 1 stored name, 2
        // number, 3 latest text, 4 count, 5 read sum, 6 date, 7 card id, 8 message type.
        long id = cursor.getLong(0);
        String phoneNumber = cursor.getString(2);
        String mNameInMessage = cursor.getString(1);
        String data = cursor.getString(3);
        int count = cursor.getInt(4);

        int readSum = cursor.getInt(5);
        long date = cursor.getLong(6);

        int messageType = cursor.getInt(8);
        // The row counts as unread when readSum is below count; for example, count 5 and readSum 3
        // give true, and both text lines take the unread color.
        boolean hasNewMessage = readSum < count;


        int color1 = this.fragment.activity.getResources().getColor(hasNewMessage ? R.color.privacy_contact_unread_color : R.color.privacy_list_line1);
        int color2 = this.fragment.activity.getResources().getColor(hasNewMessage ? R.color.privacy_contact_unread_color : R.color.privacy_list_line2);


        viewHolder.nameView.setTextColor(color1);
        viewHolder.dataView.setTextColor(color2);


        long cardId = cursor.getInt(7);
        // Maps the stored card id to a SIM slot; only slots 0 and 1 get an icon.
        int simId = SimCardManager.getSlotById(this.fragment.activity, cardId);


        // The icon appears only when privacy is enabled, outside edit mode, and for slot 0 or 1;
        // any other slot value hides it.
        if ((this.fragment.privacyEnabled) && (!this.fragment.editMode) && ((simId == 0) || (simId == 1))) {
            int resId = simId == 0 ? R.drawable.ic_sim1 : R.drawable.ic_sim2;
            viewHolder.simIcon.setImageResource(resId);
            viewHolder.simIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.simIcon.setVisibility(View.GONE);
        }

        if (cursor.getPosition() == 1) {
            SystemUtils.logDebug("Position:" + cursor.getPosition() + "\\\\id " + id + " /phoneNumber " + phoneNumber + " /mNameInMessage " + mNameInMessage + " /data " + data + " /count " + count + " /readSum " + readSum + " /date " + date);
        }

        String phoneName = (String) this.nameCache.get(phoneNumber);
        // A cache miss queues a lookup, and the row is still drawn right away with the fallback
        // below.
        if (TextUtils.isEmpty(phoneName)) {
            enqueueLookup(phoneNumber, mNameInMessage);
        }


        viewHolder.countView.setText(" (" + count + ") ");


        // Fallback order: cached name, then the name stored with the message, then the number as
        // formatted by FirewallUtils.localizeNumber.
        if ((TextUtils.isEmpty(phoneName)) && (!TextUtils.isEmpty(mNameInMessage))) {
            phoneName = mNameInMessage;
        }
        if (!TextUtils.isEmpty(phoneName)) {
            viewHolder.nameView.setText(phoneName);
        } else {
            String displayNumber = FirewallUtils.localizeNumber(context, phoneNumber);
            viewHolder.nameView.setText(displayNumber);
        }

        String dateStr = FirewallUtils.formatTime(date);
        // type 3 marks a draft message
        if (messageType == 3) {
            // The draft label is wrapped in red font markup and put before the time, which is why
            // the date view is set through Html.fromHtml.
            String draftStr = "<font color='red'>" + this.fragment.getString(R.string.draft) + "</font>";
            dateStr = draftStr + dateStr;
        }

        viewHolder.dateView.setText(Html.fromHtml(dateStr));
        viewHolder.dataView.setText(data);

        if (this.fragment.editMode) {
            SystemUtils.logDebug("views.chk_select: " + viewHolder.checkBox);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox reflects the flag stored for the number, not for the row position, so
            // recycled row views show the correct state.
            viewHolder.checkBox.setChecked(isFlagged(phoneNumber));
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        registerPreDraw(view);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent inflates the row; the holder keeps its child views in the view's tag so
        // bindView does not search for them again.
        View view = super.newView(context, cursor, parent);


        ContactViewHolder viewHolder = new ContactViewHolder(this);

        viewHolder.nameView = (TextView) view.findViewById(R.id.item_tv_name);
        viewHolder.dateView = (TextView) view.findViewById(R.id.item_tv_date);
        viewHolder.countView = (TextView) view.findViewById(R.id.item_tv_count);
        viewHolder.dataView = (TextView) view.findViewById(R.id.item_tv_data);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_chk_select);
        viewHolder.simIcon = (ImageView) view.findViewById(R.id.item_img_simid);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // While a restore task is set, the refresh and the empty-state update are skipped;
        // RestoreContactsTask clears the field and then calls this method again.
        if (this.fragment.restoreTask == null) {
            SystemUtils.logDebug("MessageFragment  notifyDataSetChanged");
            super.notifyDataSetChanged();
            this.fragment.updateEmptyState();
        }
    }
}
