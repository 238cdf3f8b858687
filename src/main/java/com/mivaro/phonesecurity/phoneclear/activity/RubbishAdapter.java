/*
 * Renders the four fixed rubbish rows from the fragment's items list. Before the scan finishes,
 * each row shows only its title, icon and a scanning message. After the scan, an empty category
 * hides its checkbox and shows its status text. A non-empty category shows a checkbox bound to the
 * item's checked flag and a count line, and each bind installs a RubbishCheckListener that writes
 * checkbox changes back to the matching item.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

/**
 * 
 *自定义适配器
 *
 */
final class RubbishAdapter extends BaseAdapter {
    final RubbishFragment owner;

    RubbishAdapter(RubbishFragment owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        // There are always four rows, one per category, so items must hold at least four entries.
        return 4;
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
        // 找到layout中的所有控件
        RubbishViewHolder viewHolder;
        // Each row is inflated once, and its views are cached in a RubbishViewHolder tag for
        // recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.context).inflate(R.layout.listitem_two_line_check2, null);
            viewHolder = new RubbishViewHolder(this.owner);
            viewHolder.bottomText = (TextView) convertView.findViewById(R.id.item_bottom_tv);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_left_iv);
            viewHolder.topText = (TextView) convertView.findViewById(R.id.item_top_tv);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RubbishViewHolder) convertView.getTag();
        }
        // 设置监听
        viewHolder.checkBox.setFocusable(false); //设置监听在条目项
        // The listener is replaced before the setChecked calls below, so the check state set in
        // code is written back to this row's item. Without this order it would go to the position
        // the recycled view showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(new RubbishCheckListener(this, position)); 
        // 判断是否在页面扫描中
        if (owner.scanFinished == false) { 
            // 未完成扫描或者无sd卡，设置checkBox不可见，文字为正在扫描
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.bottomText.setText(owner.context.getResources().getString(R.string.scanning_and_later));
        } else { // 结束扫描
            int count = ((RubbishItem) owner.items.get(position)).count;
            // A zero count also forces the item to unchecked through the new listener, so empty
            // categories are never cleared.
            if (count == 0) { // 数据为空
                // 不可见
                viewHolder.checkBox.setChecked(false);
                viewHolder.checkBox.setVisibility(View.GONE);
                // 显示未找到的信息
                viewHolder.bottomText.setText(((RubbishItem) owner.items.get(position)).statusText);
            } else {
                // 数据不为空，设置checkbox可见,且显示勾选状态
                viewHolder.checkBox.setChecked(((RubbishItem) owner.items.get(position)).checked);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // 设置显示的信息
                count = ((RubbishItem) owner.items.get(position)).count;
                long size = ((RubbishItem) owner.items.get(position)).totalSize;
                String bottomText;
                // The scan counts empty directories with size 0, so that row shows only the count.
                // The other rows show the count and the size; for example, 12 files totalling 2048
                // bytes show 12 and MemoryUtils.formatSize(2048).
                if (position == 3) { // 空目录特殊显示
                    bottomText = owner.context.getResources().getString(R.string.empty_dir_info, count);
                    viewHolder.bottomText.setText(bottomText);
                } else {
                    bottomText = owner.context.getResources().getString(R.string.rubbish_info, count,
                            MemoryUtils.formatSize(size));
                    viewHolder.bottomText.setText(bottomText);
                }

            }
        }
        // 设置显示的信息
        viewHolder.icon.setImageResource(((RubbishItem) owner.items.get(position)).iconResId);
        viewHolder.topText.setText(((RubbishItem) owner.items.get(position)).title);
        return convertView;
    }
}
