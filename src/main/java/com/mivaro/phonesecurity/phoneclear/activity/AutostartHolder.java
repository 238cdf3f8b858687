/*
 * Per-row view holder for the autostart list: an icon, a sliding switch and a title, plus an
 * enabled flag that starts as true in the constructor.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.widget.SlidingButton;

final class AutostartHolder
{

    AutostartHolder(APPAutostartActivity appautostartactivity)
    {
        activity = appautostartactivity;
        enabled = true;
    }

    final APPAutostartActivity activity;
    ImageView iconView;
    SlidingButton switchButton;
    TextView titleView;
    boolean enabled;
}
