/*
 * Copies a checkbox's new state into the CacheInfo at the captured position, then sends message 2
 * so ProcessesHandler calls resetKilling on the activity.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.widget.CompoundButton;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;

final class ProcessCheckListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    ProcessCheckListener(ProcessesAdapter processesadapter, int i)
    {
        adapter = processesadapter;
        position = i;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        SystemUtils.logDebug("ProcessesActivity", "onclick");
        ((CacheInfo)adapter.items.get(position)).setChecked(flag);
        adapter.activity.handler.sendEmptyMessage(2);
    }

    final ProcessesAdapter adapter;
    private final int position;
}
