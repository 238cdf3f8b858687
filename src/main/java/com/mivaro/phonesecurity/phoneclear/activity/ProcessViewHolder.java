/*
 * Caches one process row's icon, title, summary, checkbox and check area, so ProcessesAdapter
 * finds them once per inflated view.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ProcessViewHolder
{

    public ProcessViewHolder(ProcessesActivity processesactivity)
    {
        activity = processesactivity;
    }

    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public CheckBox checkBox;
    public View checkGroup;
    final ProcessesActivity activity;
}
