/*
 * Holds a recent-calls row's child views, filled once in RecentCallsAdapter.newView and reused by
 * each bindView.
 */
package com.mivaro.phonesecurity.firewall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通话记录列表项的控件
 **/
public final class RecentCallsViewHolder {

    TextView nameView;   // 电话号码的名字,或者电话号码

    TextView numberView; // 如果有名字，显示电话号码

    TextView locationView; // 归属地

    TextView dateView;

    ImageView callTypeIcon;

    CheckBox checkBox;
}
