/*
 * Binds the call history rows of CallSubActivity from a cursor. newView inflates the row layout
 * and stores a CallLogViewHolder with its child views as the view's tag. bindView takes that
 * holder back and fills the type, icon, duration and date views through static helpers of
 * CallSubActivity. bindView reads cursor columns 1 to 4 by position, as a long followed by three
 * ints named date, subscription, duration and type.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

final class CallLogAdapter extends CursorAdapter {

    private int layoutId = R.layout.listitem_sub_privacycall;
    final CallSubActivity activity;
    private LayoutInflater inflater;


    public CallLogAdapter(CallSubActivity activity, Context context, Cursor cursor) {
        super(context, cursor);

        this.activity = activity;

        // The inflater is fetched once here and reused by every newView call.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        // A recycled view always carries the holder set in newView, so no findViewById runs per
        // bind.
        CallLogViewHolder holder = (CallLogViewHolder) view.getTag();

        long mDate = cursor.getLong(1);
        int subscription = cursor.getInt(2);
        int mDuration = cursor.getInt(3);
        int type = cursor.getInt(4);

        CallSubActivity.bindCallType(holder.typeView, holder.iconView, type);

        holder.durationView.setText(CallSubActivity.formatDuration(activity, subscription));
        // The activity's simEnabled flag is read on each bind, so a change to it shows the next
        // time the rows are rebound.
        CallSubActivity.bindCallDetail(context, holder.dateView, mDate, mDuration, activity.simEnabled);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = inflater.inflate(layoutId, parent, false);

        CallLogViewHolder holder = new CallLogViewHolder(this);

        holder.typeView = (TextView) view.findViewById(R.id.item_tv_type);
        holder.dateView = (TextView) view.findViewById(R.id.item_tv_date);
        holder.durationView = (TextView) view.findViewById(R.id.item_tv_duration);
        holder.iconView = (ImageView) view.findViewById(R.id.item_icon_left);

        // bindView depends on this tag to reach the child views.
        view.setTag(holder);
        return view;
    }


}
