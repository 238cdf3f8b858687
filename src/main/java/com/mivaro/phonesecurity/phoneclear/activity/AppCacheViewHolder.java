/*
 * Caches one cache row's subviews so that AppCacheAdapter looks them up once per inflated view and
 * reuses them through the view tag.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppCacheViewHolder
{

    public AppCacheViewHolder(APPCacheFragment appcachefragment)
    {
        fragment = appcachefragment;
    }

    public ImageView iconView;
    public TextView titleView;
    public TextView summaryView;
    public LinearLayout rightLayout;
    final APPCacheFragment fragment;
}
