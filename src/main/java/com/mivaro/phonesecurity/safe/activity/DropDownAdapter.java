/*
 * Supplies the rows of a five-entry list for SNPhoneSecurityDropDownItem.
 * SNPhoneSecurityDropDownItem.indexToCommand turns each row position into a command code. That
 * code picks both the row's icon and, through getCommandTitle, its text.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

/**
 * SNPhoneSecurityDropDownItem下拉对话框
 */

final class DropDownAdapter extends BaseAdapter {
    final /* synthetic */ SNPhoneSecurityDropDownItem dropDownItem;

    DropDownAdapter(SNPhoneSecurityDropDownItem item) {
        super();
        this.dropDownItem = item;
    }

    @Override
    public int getCount() {
        // Fixed at five rows, whatever data dropDownItem holds.
        return 5;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused as it is. The icon and text below are set on every call, so a
        // reused row never keeps its old content.
        if (convertView == null) {
            LayoutInflater inflater = this.dropDownItem.getLayoutInflater();
            view = inflater.inflate(R.layout.listitem_safe_spinner, null);
        } else {
            view = convertView;
        }

        TextView textView = (TextView) view.findViewById(R.id.textview);
        ImageView imageView = (ImageView) view.findViewById(R.id.ic_left);
        // 按指令码选择图标，其余指令显示锁机图标
        switch (SNPhoneSecurityDropDownItem.indexToCommand(position)) {
            case 2:
                imageView.setImageResource(R.drawable.ic_alarm);
                break;

            case 8:
                imageView.setImageResource(R.drawable.ic_location);
                break;

            case 16:
                imageView.setImageResource(R.drawable.ic_delectdata);
                break;

            case 64:
                imageView.setImageResource(R.drawable.ic_findpassword);
                break;

            default:
                imageView.setImageResource(R.drawable.ic_lockphone);
                break;
        }

        // indexToCommand is called a second time with the same position to get the code for the
        // title.
        textView.setText(this.dropDownItem.getCommandTitle(SNPhoneSecurityDropDownItem.indexToCommand(position)));
        return view;
    }

}
