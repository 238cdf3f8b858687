/*
 * Binds the messages of one thread to chat-bubble rows. newView inflates a row and caches its
 * views in a MessageViewHolder tag, and bindView reuses them. Columns are read by position (1
 * text, 2 date, 3 date type, 4 outbox flag), so the cursor's projection must keep that order. The
 * date text is formatted by CallSubActivity.bindCallDetail.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

final class MessageCursorAdapter extends CursorAdapter {
    private int layoutResId = R.layout.listitem_sub_privacymsg;
    private LayoutInflater inflater; 
    final MessageSubActivity activity;

    public MessageCursorAdapter(final MessageSubActivity activity, final Context context, final Cursor c) {
        super(context, c);
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {
		final MessageViewHolder holder = (MessageViewHolder) view.getTag();
		
		final String data     = cursor.getString(1);
		final long   date     = cursor.getLong(2);
		final int    dateType = cursor.getInt(3);
		
		// Only the value 1 counts as sent; any other value shows the row as received, with the
		// left view shown and the right one hidden.
		final boolean isOutbox = cursor.getInt(4) == 1;
		if (isOutbox) {
			holder.leftView.setVisibility(View.GONE);
			holder.rightView.setVisibility(View.VISIBLE);
			holder.centerView.setBackgroundResource(R.drawable.bg_sub_privacymsg_left);
		} else {
			holder.leftView.setVisibility(View.VISIBLE);
			holder.rightView.setVisibility(View.GONE);
			holder.centerView.setBackgroundResource(R.drawable.bg_sub_privacymsg_right);
		}
		
        holder.dataView.setText(data);
        
        // The activity's dualSim flag is passed on, so the date line is built the same way as in
        // the call detail view.
        CallSubActivity.bindCallDetail(context, holder.dateView, date, dateType, activity.dualSim);
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final View view = inflater.inflate(layoutResId, parent, false);
		final MessageViewHolder holder = new MessageViewHolder(this);
		holder.leftView = view.findViewById(R.id.view_left);
		holder.rightView = view.findViewById(R.id.view_right);
		holder.centerView = view.findViewById(R.id.view_center);
		holder.dateView = (TextView) view.findViewById(R.id.tv_date);
        holder.dataView = (TextView) view.findViewById(R.id.tv_data);
		// The holder is kept in the view's tag, so bindView can recycle rows without calling
		// findViewById again.
		view.setTag(holder);
		return view;
	}
}
