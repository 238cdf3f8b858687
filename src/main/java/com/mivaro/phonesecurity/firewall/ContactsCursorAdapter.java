/*
 * Binds rows of a phone-number cursor to contact list items. newView inflates the item layout and
 * stores a ContactViewHolder as the view's tag, and bindView fills that holder from the row's id,
 * display name and number. When the owning activity's query is non-empty, its first occurrence in
 * the name or in the number is highlighted. The checkbox state for each row id is kept in
 * checkedCache, written through setContactChecked and read back on every bind, so recycled views
 * show the right state.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 联系人列表的cursor适配器
 */
public final class ContactsCursorAdapter extends ResourceCursorAdapter implements ViewTreeObserver.OnPreDrawListener
{
    public static void prepare()
    {
    }

    public static void release()
    {
    }

    final ContactsListActivity activity;
    /**
     * Cleared by ContactsQueryHandler just before it hands over the query's cursor.
     */
    boolean loading = true;
    ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    /**
     * Maps each row id to a Boolean. Its LRU store keeps at most 1000 entries, and an evicted or
     * missing id binds as unchecked.
     */
    public ContactCheckCache checkedCache = ContactCheckCache.create();
    public final void setContactChecked(Long id, boolean isChecked) {
        checkedCache.putValue(id, isChecked);
    }

    public ContactsCursorAdapter(ContactsListActivity act, Context context)
    {
        // Starts without a cursor; rows appear once changeCursor supplies one.
        super(context, R.layout.listitem_contacts, null);
        activity = act;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        SystemUtils.logDebug("ContactsListActivity", "bindView");
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        Long _id = cursor
                .getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        // Spaces are removed before display and matching, so highlight offsets refer to the
        // stripped number.
        String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replace(" ", "");
        if (_id != null) {
            holder.contactId.setText(_id.toString());
            int hightColor = activity.getResources().getColor(
                    R.color.search_result_hight);
            if (!TextUtils.isEmpty(activity.query)) {
                // 当有查询的数据时
                if (name.contains(activity.query)) {
                    // Only the first match is highlighted: query "an" in the name "Joan Ann" gives
                    // start 2 and end 4.
                    int startPosition = name.indexOf(activity.query);
                    int endPosition = startPosition + activity.query.length();
                    SystemUtils.highlightText(name, startPosition, endPosition,
                            holder.name, hightColor);

                } else {
                    holder.name.setText(name);
                }

                if (number.contains(activity.query)) {
                    int startPosition = number.indexOf(activity.query);
                    int endPosition = startPosition + activity.query.length();
                    SystemUtils.highlightText(number, startPosition, endPosition,
                            holder.number, hightColor);

                } else {
                    holder.number.setText(number);
                }

            } else {
                holder.name.setText(name);
                holder.number.setText(number);
            }
            // Rows that were never toggled have no cache entry and default to unchecked.
            if(checkedCache.getValue(_id) == null) {
                holder.checkBox.setChecked(false);
            } else
                holder.checkBox.setChecked((Boolean) checkedCache.getValue(_id));
            SystemUtils.logDebug("ContactsListActivity", "_id " + _id + " isChecked " + (checkedCache.getValue(_id) == null ? Boolean.valueOf(false) : (Boolean) checkedCache.getValue(_id)));
            // The adapter registers itself only once, on the first bound row's view tree.
            // onPreDraw always returns true, so drawing is never cancelled.
            if (preDrawListener == null)
            {
                preDrawListener = this;
                view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }
    }

    @Override
    public final boolean isEmpty()
    {
        // 异步查询完成前不视为空
        return loading ? false : super.isEmpty();
    }


    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // The superclass inflates listitem_contacts. Caching the child views in the tag lets
        // bindView skip findViewById on each bind.
        View v = super.newView(context, cursor, parent);

        ContactViewHolder holder = new ContactViewHolder();
        holder.checkBox = (CheckBox) v.findViewById(R.id.contact_check);
        holder.name = (TextView) v.findViewById(R.id.contact_name);
        holder.number = (TextView) v.findViewById(R.id.contact_number);
        holder.contactId = (TextView) v.findViewById(R.id.contact_id);
        holder.location = (TextView) v.findViewById(R.id.num_location);

        v.setTag(holder);

        return v;
    }


    @Override
    public final boolean onPreDraw()
    {
        return true;
    }
}
