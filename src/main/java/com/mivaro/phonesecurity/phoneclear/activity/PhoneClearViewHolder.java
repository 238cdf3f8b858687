/*
 * Holds one summary row's icon, title and summary views, so PhoneClearAdapter can reuse them
 * through the view tag.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class PhoneClearViewHolder
{

    PhoneClearViewHolder(PhoneClearActivity phoneclearactivity)
    {
        activity = phoneclearactivity;
    }

    final PhoneClearActivity activity;
    ImageView iconView;
    TextView summaryView;
    TextView titleView;
}
