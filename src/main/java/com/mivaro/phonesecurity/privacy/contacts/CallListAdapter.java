package com.mivaro.phonesecurity.privacy.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.FirewallUtils;

/**
 * Rows of the privacy call list. The name shown comes from the lookup cache, then the stored
 * custom_name, then the localized number.
 */
final class CallListAdapter extends NameLookupAdapter {

	final CallFragment fragment;
	private final Context appContext;

	public CallListAdapter(CallFragment fragment, Context context, Cursor cursor) {
		super(context, R.layout.listitem_privacycontact_call, cursor);
		this.fragment = fragment;
		this.appContext = context.getApplicationContext();
	}

	@Override
	public final void onNumberResolved(LookupRequest lookupRequest,
			String displayName) {
		// Writes back only a changed name, to every stored row with that number.
		if (!TextUtils.equals(lookupRequest.name, displayName)) {
			ContentValues values = new ContentValues();
			values.put("custom_name", displayName);
			values.put("phone_number", lookupRequest.number);
			appContext.getContentResolver()
					.update(CallUris.callUri, values, "phone_number=?", new String[]{lookupRequest.number});
		}
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		CallViewHolder holder = (CallViewHolder) view.getTag();
		// Column order: 0 id, 1 stored name, 2 number, 3 type, 4 count, 5 read sum, 6 date.
		long recordId = cursor.getLong(0);
		String phoneNumber = cursor.getString(2);
		String mNameInCall = cursor.getString(1);
		int type = cursor.getInt(3);
		int count = cursor.getInt(4);
		int readSum = cursor.getInt(5);
		long date = cursor.getLong(6);
		// Logs only the second row.
		if (cursor.getPosition() == 1) {
			SystemUtils.logDebug("Position:" + cursor.getPosition()
					+ "\\\\id " + recordId + " /phoneNumber " + phoneNumber
					+ " /mNameInCall " + mNameInCall + " /type " + type
					+ " /count " + count + " /readSum " + readSum + " /date "
					+ date);
		}
		// A row is unread when fewer of its entries are read than exist; count 5 with readSum 3
		// gives the unread color.
		boolean unread = readSum < count;
		int color = fragment.activity.getResources().getColor(
				unread ? R.color.privacy_contact_unread_color
						: R.color.privacy_list_line1);
		int color2 = fragment.activity.getResources().getColor(
				unread ? R.color.privacy_contact_unread_color
						: R.color.privacy_list_line2);
		holder.nameView.setTextColor(color);
		holder.typeView.setTextColor(color2);
		String displayName = (String) this.nameCache.get(phoneNumber);
		if (TextUtils.isEmpty(displayName)) {
			// Queued even when a stored name exists, so onNumberResolved can update it.
			enqueueLookup(phoneNumber, mNameInCall);
		}
		holder.countView.setText(" (" + count + ") ");
		if (TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(mNameInCall)) {
			displayName = mNameInCall;
		}
		if (!TextUtils.isEmpty(displayName)) {
			holder.nameView.setText(displayName);
		} else {
			String displayNumber = FirewallUtils.localizeNumber(context, phoneNumber);
			holder.nameView.setText(displayNumber);
		}
		String strDate = FirewallUtils.formatTime(date);
		holder.dateView.setText(strDate);

		CallSubActivity.bindCallType(holder.typeView, holder.iconView, type);

		// Edit mode swaps the call button for a checkbox whose state comes from the number's flag.
		if (this.fragment.editMode) {
			holder.callButton.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			SystemUtils.logDebug("views.chk_select: "+holder.checkBox);
			holder.checkBox.setChecked(isFlagged(phoneNumber).booleanValue());
		} else {
			holder.callButton.setVisibility(View.VISIBLE);
			// A new listener on each bind, since a recycled view can show a different number.
			holder.callButton
					.setOnClickListener(new CallButtonClickListener(this,
							phoneNumber));
			holder.checkBox.setVisibility(View.GONE);
		}
		registerPreDraw(view);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		CallViewHolder holder = new CallViewHolder(this);
		holder.nameView = (TextView) view.findViewById(R.id.item_tv_name);
		holder.dateView = (TextView) view.findViewById(R.id.item_tv_date);
		holder.countView = (TextView) view.findViewById(R.id.item_tv_count);
		holder.iconView = (ImageView) view.findViewById(R.id.item_icon_left);
		holder.typeView = (TextView) view.findViewById(R.id.item_tv_type);
		holder.checkBox = (CheckBox) view.findViewById(R.id.item_chk_select);
		holder.callButton = (ImageButton) view.findViewById(R.id.item_btn_call);
		view.setTag(holder);
		return view;
	}

	@Override
	public final void notifyDataSetChanged() {
		// 恢复不刷新 notifyDataSetChanged
		if (this.fragment.listRefresher == null) {
			SystemUtils.logDebug("CallFragment " +
					"  notifyDataSetChanged");
			super.notifyDataSetChanged();
			// The empty state is updated only when a refresh actually happens.
			this.fragment.updateEmptyState();
		}
	}
}
