/*
 * Turns numeric scanner and clearer messages into updates on the fragment, reading and writing its
 * package-private fields directly. A Handler created with no Looper argument runs on the thread
 * that created it, here the fragment constructor's thread, so the view changes happen there. Scan
 * start (1), streamed items (102), full clear (101), clear done (100) and single-entry refreshes
 * (0 and 103) each update the list, the total text and the reported result.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

import java.util.Iterator;

final class AppCacheHandler
        extends Handler
{

    AppCacheHandler(APPCacheFragment appcachefragment)
    {
        fragment = appcachefragment;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        // 103 shows the size of the selected row, if any, then resets that row, refreshes the
        // total and reports the result.
        case 103:
            // The toast is shown before reset(), because it reads the entry's size, which reset()
            // changes.
            if(fragment.selectedPosition != -1)
            {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.clear_cache_info, new Object[] {
                    MemoryUtils.formatSize(((CacheInfo)fragment.cacheItems.get(fragment.selectedPosition)).getSize())
                }), 0).show();
                ((CacheInfo)fragment.cacheItems.get(fragment.selectedPosition)).reset();
                fragment.adapter.notifyDataSetChanged();
                fragment.selectedPosition = -1;
            }
            fragment.infoText.setText(fragment.cacheController.getTotalSizeText());
            fragment.returnResult();
            return;

        // clearDone must be set before returnResult, since returnResult does nothing while
        // clearDone is false.
        case 100:
            fragment.clearDone = true;
            fragment.returnResult();
            fragment.updateEmptyView();
            return;

        case 101:
            // Uncleared entries are counted before the list is emptied, so the toast names what
            // was removed. For example, sizes 1000, -1 and 500 give "2" and formatSize(1500). The
            // result reported afterwards is then 0 items.
            long l = 0L;
            int i = 0;
            for(Iterator iterator = fragment.cacheItems.iterator(); iterator.hasNext();)
            {
                CacheInfo cacheinfo = (CacheInfo)iterator.next();
                if(cacheinfo.getSize() != -1L)
                {
                    i++;
                    l += cacheinfo.getSize();
                }
            }

            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.clear_caches_info, new Object[] {
                Integer.valueOf(i), MemoryUtils.formatSize(l)
            }), 0).show();
            fragment.cacheItems.clear();
            fragment.adapter.notifyDataSetChanged();
            fragment.clearButton.setText(fragment.getResources().getString(R.string.done));
            fragment.returnResult();
            fragment.updateEmptyView();
            return;

        case 102:
            // Each message can carry one new CacheInfo. Adding it to the shared list also adds a
            // row to the adapter, and the button and total text (0 is View.VISIBLE) become visible
            // once results arrive.
            if(message.obj != null)
            {
                fragment.cacheItems.add((CacheInfo)message.obj);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.clearButton.setVisibility(0);
            fragment.infoText.setVisibility(0);
            fragment.infoText.setText(fragment.cacheController.getTotalSizeText());
            return;

        case 0:
            // Message 0 only logs here, then breaks to the shared refresh below the switch.
            SystemUtils.logDebug("APPCacheActivity", "HANDLER_REFRESH_APP_CACHE");
            break;

        case 1:
            fragment.cacheController.startScan();
            return;
        }
        // Refresh after returning from the application details screen
        SystemUtils.logDebug("APPCacheActivity", (new StringBuilder()).append("selectPosition = ").append(fragment.selectedPosition).toString());
        // The same row-refresh steps as message 103, without the toast.
        if(fragment.selectedPosition != -1)
        {
            ((CacheInfo)fragment.cacheItems.get(fragment.selectedPosition)).reset();
            fragment.adapter.notifyDataSetChanged();
            fragment.selectedPosition = -1;
        }
        fragment.infoText.setText(fragment.cacheController.getTotalSizeText());
        fragment.returnResult();
    }

    final APPCacheFragment fragment;
}
