/*
 * Binds the activity's process list to checkable rows that show an icon, label, short-form size
 * and checked state. Each bind attaches fresh listeners that capture the row position.
 * ProcessCheckListener writes check changes back to the CacheInfo, and the handler appends items
 * and then calls notifyDataSetChanged.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

import java.util.List;

public final class ProcessesAdapter extends BaseAdapter
{

    public ProcessesAdapter(ProcessesActivity processesactivity, Context context1, List list)
    {
        activity = processesactivity;
        context = context1;
        items = list;
    }

    @Override
    public final int getCount()
    {
        return items.size();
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
        ProcessViewHolder holder;
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_two_line_check, null);
            holder = new ProcessViewHolder(activity);
            holder.summaryView = (TextView)view.findViewById(R.id.item_bottom_tv);
            holder.checkBox = (CheckBox)view.findViewById(R.id.item_check);
            holder.iconView = (ImageView)view.findViewById(R.id.item_left_iv);
            holder.titleView = (TextView)view.findViewById(R.id.item_top_tv);
            holder.checkGroup = view.findViewById(R.id.item_check_group);
            view.setTag(holder);
        } else
        {
            holder = (ProcessViewHolder)view.getTag();
        }
        // A focusable child inside a ListView row would take clicks away from the row, so the
        // checkbox is made non-focusable.
        holder.checkBox.setFocusable(false);
        // The listeners are replaced before setChecked, so the state change made during binding is
        // reported for position i.
        holder.checkBox.setOnCheckedChangeListener(new ProcessCheckListener(this, i));
        holder.checkGroup.setOnClickListener(new ProcessCheckClickListener(this, holder));
        CacheInfo cacheinfo = (CacheInfo)items.get(i);
        holder.checkBox.setChecked(cacheinfo.isChecked());
        holder.iconView.setBackgroundDrawable(cacheinfo.getIcon());
        holder.summaryView.setText(MemoryUtils.formatSizeShort(cacheinfo.getSize()));
        holder.titleView.setText(cacheinfo.getLabel());
        return view;
    }

    @Override
    public final boolean isEmpty()
    {
        // A null list counts as empty, which lets the ListView show its empty view instead of
        // rows.
        return items != null ? super.isEmpty() : true;
    }

    final ProcessesActivity activity;
    private Context context;
    List items;
}
