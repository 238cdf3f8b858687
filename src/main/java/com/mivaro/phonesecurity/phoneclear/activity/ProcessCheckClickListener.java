/*
 * Makes the wider check area of a process row toggle its checkbox. The toggle fires the checkbox's
 * change listener, so tapping the area has the same effect as tapping the box.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.view.View;

final class ProcessCheckClickListener
        implements android.view.View.OnClickListener
{

    ProcessCheckClickListener(ProcessesAdapter processesadapter, ProcessViewHolder processviewholder)
    {
        adapter = processesadapter;
        holder = processviewholder;
    }

    @Override
    public final void onClick(View view)
    {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
    }

    final ProcessesAdapter adapter;
    private final ProcessViewHolder holder;
}
