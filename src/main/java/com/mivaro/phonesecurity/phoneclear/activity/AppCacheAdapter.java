/*
 * Binds each CacheInfo in the fragment's shared list to a two-line row with an icon, label and
 * size, or a "cleared" note. Rows are read from the list at draw time, so the handler calls
 * notifyDataSetChanged after each change to it. getItem and getItemId return placeholders, so rows
 * are known only by position.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

import java.util.List;

public final class AppCacheAdapter extends BaseAdapter
{

    public AppCacheAdapter(APPCacheFragment appcachefragment, Context context1, List list)
    {
        fragment = appcachefragment;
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
        AppCacheViewHolder holder;
        // Inflated rows keep their subviews in an AppCacheViewHolder set as the view tag, so a
        // recycled row skips the findViewById lookups.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_two_line_clear, null);
            holder = new AppCacheViewHolder(fragment);
            holder.summaryView = (TextView)view.findViewById(R.id.item_bottom_tv);
            holder.iconView = (ImageView)view.findViewById(R.id.item_left_iv);
            holder.titleView = (TextView)view.findViewById(R.id.item_top_tv);
            holder.rightLayout = (LinearLayout)view.findViewById(R.id.item_right_layout);
            view.setTag(holder);
        } else
        {
            holder = (AppCacheViewHolder)view.getTag();
        }
        holder.iconView.setBackgroundDrawable(((CacheInfo)items.get(i)).getIcon());
        // -1 is the marker for an entry that has already been cleared. It shows a fixed string
        // instead of a size.
        if(((CacheInfo)items.get(i)).getSize() == -1L)
            holder.summaryView.setText(R.string.rubbish_cleared);
        else
            holder.summaryView.setText(MemoryUtils.formatSize(((CacheInfo)items.get(i)).getSize()));
        holder.titleView.setText(((CacheInfo)items.get(i)).getLabel());
        // A new listener that captures i is attached on each bind, so a recycled row never keeps
        // the position of the item it showed before.
        holder.rightLayout.setOnClickListener(new AppCacheItemClickListener(this, i));
        return view;
    }

    Context context;
    List items;
    final APPCacheFragment fragment;
}
