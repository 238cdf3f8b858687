/*
 * Copies a row checkbox's new state into the RubbishItem at the captured position, so the
 * fragment's items list stays the source used for clearing and rebinding. It also fires when the
 * adapter calls setChecked in code.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.widget.CompoundButton;

/**
 * 
 * CheckBox的监听者
 *
 */
final class RubbishCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final RubbishAdapter adapter;
    private final int position;

    RubbishCheckListener(RubbishAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((RubbishItem) adapter.owner.items.get(position)).checked = isChecked;
    }
}
