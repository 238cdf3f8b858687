/*
 * Binds the activity's package list to switch rows on the autostart screen. The row count follows
 * activity.autostartList, and each row looks up its package in activity.autostartMap, whose value
 * is a list of AutostartItem entries. The first entry supplies the icon and label, and the
 * controller decides the switch state from the whole list. Each bind attaches a fresh
 * AutostartSwitchListener that carries the row's holder and position.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.AutostartItem;
import com.mivaro.widget.SlidingButton;

import java.util.ArrayList;

/***
 *自启动适配器
 * 
 *
 */
public final class AutostartAdapter extends BaseAdapter {
    final APPAutostartActivity activity;

    public AutostartAdapter(APPAutostartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null list, as before loading has finished, gives an empty list view instead of an
        // exception.
        return activity.autostartList != null ? activity.autostartList.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) { 
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The position indexes activity.autostartList directly, so that list must not shrink
        // between getCount and getView.
        String packageName = (String) activity.autostartList.get(position);
        AutostartHolder holder;
        // Standard view recycling: the holder is created once per inflated row, stored in the tag
        // and reused afterwards.
        if (convertView == null) {
            convertView = View.inflate(activity.context, R.layout.listitem_autostart_appinfo, null);
            holder = new AutostartHolder(activity);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_app_info_item_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_app_info_item);
            holder.switchButton = (SlidingButton) convertView.findViewById(R.id.btn_switch_appinfo);
            convertView.setTag(holder);
        } else {
            holder = (AutostartHolder) convertView.getTag();
        }
        
        if (activity.autostartMap.containsKey(packageName)) {
            ArrayList list = (ArrayList) activity.autostartMap.get(packageName);
            AutostartItem item0 = (AutostartItem) list.get(0);
            holder.iconView.setImageDrawable(item0.getIcon());
            holder.titleView.setText(item0.getLabel());
            // The controller receives the full entry list for the package, not just item0.
            boolean isEnable = activity.autostartController.isItemEnabled(list);
            // The recycled row's old listener must not switch the package it showed before.
            holder.enabled = false;
            holder.switchButton.setChecked(isEnable);
            holder.switchButton.setClickable(false);
            // The position is captured so the listener later resolves the package through the same
            // autostartList index.
            holder.switchButton.setOnCheckedChangeListener(new AutostartSwitchListener(this, holder, position));
            holder.enabled = true;
        }
        return convertView;
    }
}
