/*
 * Adapter for a fixed list of three rows. Row i takes its icon, title and summary from the
 * activity's parallel arrays icons, titles and infoTexts at index i. PhoneClearHandler rewrites
 * entries of infoTexts and then calls notifyDataSetChanged to redraw the rows.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

final class PhoneClearAdapter extends BaseAdapter
{

    PhoneClearAdapter(PhoneClearActivity phoneclearactivity)
    {
        activity = phoneclearactivity;
    }

    @Override
    public final int getCount()
    {
        // The row count is fixed at 3, so each of the three arrays needs at least three entries.
        return 3;
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        PhoneClearViewHolder holder;
        if(view == null)
        {
            view = LayoutInflater.from(activity.context).inflate(R.layout.listitem_two_line_normal, null);
            holder = new PhoneClearViewHolder(activity);
            holder.iconView = (ImageView)view.findViewById(R.id.item_left_iv);
            holder.titleView = (TextView)view.findViewById(R.id.item_top_tv);
            holder.summaryView = (TextView)view.findViewById(R.id.item_bottom_tv);
            view.setTag(holder);
        } else
        {
            holder = (PhoneClearViewHolder)view.getTag();
        }
        holder.iconView.setBackgroundResource(activity.icons[i]);
        holder.titleView.setText(activity.titles[i]);
        holder.summaryView.setText(activity.infoTexts[i]);
        return view;
    }

    final PhoneClearActivity activity;
}
