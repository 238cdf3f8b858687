/*
 * Pager adapter that serves fragments by position from the list passed in. getItemPosition defers
 * to PagerAdapter, whose default POSITION_UNCHANGED keeps existing pages even after
 * notifyDataSetChanged.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

final class RubbishPagerAdapter
        extends FragmentPagerAdapter
{

    public RubbishPagerAdapter(PhoneRubbishScroll phonerubbishscroll, FragmentManager fragmentmanager, ArrayList arraylist)
    {
        super(fragmentmanager);
        scroll = phonerubbishscroll;
        fragments = arraylist;
    }

    @Override
    public final int getCount()
    {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int i)
    {
        return (Fragment)fragments.get(i);
    }

    @Override
    public final int getItemPosition(Object obj)
    {
        return super.getItemPosition(obj);
    }

    private ArrayList fragments;
    final PhoneRubbishScroll scroll;
}
