/*
 * Handles a tap on the right-hand area of a cache row. The position is recorded first so that the
 * later refresh (handler message 103, or onActivityResult) updates that row. When SystemUtils
 * reports a system uid, the package cache is cleared directly through the scanner. Otherwise the
 * app's system details screen is opened with request code 1.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;

final class AppCacheItemClickListener
        implements android.view.View.OnClickListener
{

    AppCacheItemClickListener(AppCacheAdapter appcacheadapter, int i)
    {
        adapter = appcacheadapter;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        // This is set before branching, so both paths leave selectedPosition pointing at this row.
        adapter.fragment.selectedPosition = position;
        if(SystemUtils.isSystemUid(adapter.context))
        {
            // An entry whose size is already -1 is not cleared again. Only a toast is shown.
            if(-1L != ((CacheInfo)adapter.items.get(position)).getSize())
                adapter.fragment.cacheController.clearPackageCache(((CacheInfo)adapter.items.get(position)).getPackageName());
            else
                Toast.makeText(adapter.fragment.getActivity(), adapter.fragment.getResources().getString(R.string.clear_cache_complete), 0).show();
        } else
        {
            // Without the privilege to clear caches directly, open the system settings page of the app
            String s = ((CacheInfo)adapter.fragment.cacheItems.get(position)).getPackageName();
            if(!TextUtils.isEmpty(s))
            {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", s, null));
                adapter.fragment.startActivityForResult(intent, 1);
            }
        }
    }

    final AppCacheAdapter adapter;
    private final int position;
}
