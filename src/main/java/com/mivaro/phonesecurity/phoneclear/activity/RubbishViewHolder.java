/*
 * Caches the four views of an inflated rubbish row in its tag, so RubbishAdapter can bind recycled
 * rows without repeated findViewById calls.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 清理列表条目的控件持有者
 * 
 * 
 */
final class RubbishViewHolder {
    public TextView bottomText;
    public ImageView icon;
    public TextView topText;
    public CheckBox checkBox;
    final RubbishFragment owner;

    public RubbishViewHolder(RubbishFragment owner) {
        this.owner = owner;
    }
}
