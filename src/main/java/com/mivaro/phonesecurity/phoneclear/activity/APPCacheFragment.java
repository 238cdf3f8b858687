/*
 * Lists the per-app cache entries found by a CacheScanner, lets the user clear them all at once or
 * open one app's settings, and reports the remaining count and size back to the hosting activity.
 * The fragment, its AppCacheAdapter and the scanner's item list work on the same List object,
 * which AppCacheHandler changes on the UI side as scan and clear messages arrive. onCreate must
 * run before onCreateView, because the view binds the adapter and list built there.
 * selectedPosition remembers the row whose settings page was opened, so the return path can
 * re-measure and reset that one entry.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.CacheClearer;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;
import com.mivaro.phonesecurity.phoneclear.controller.CacheScanner;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class APPCacheFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * The handler is built here, before onCreate, so it already exists when onCreate posts message
     * 1 to it. selectedPosition -1 means no row is waiting on a settings result.
     */
    public APPCacheFragment()
    {
        tag = "APPCacheActivity";
        selectedPosition = -1;
        clearDone = false;
        handler = new AppCacheHandler(this);
    }

    // Reports the number and total size of the remaining caches to the hosting activity once cleaning is done.
    final void returnResult()
    {
        // Nothing is reported until the handler has seen message 100 and set clearDone, so earlier
        // calls from the handler do nothing.
        if(!clearDone)
            return;
        long l = 0L;
        int i = 0;
        for(Iterator iterator = cacheItems.iterator(); iterator.hasNext();)
        {
            CacheInfo cacheinfo = (CacheInfo)iterator.next();
            // A size of -1 marks an entry already cleared and is left out of the totals. For
            // example, sizes 2048, -1 and 1024 give count 2 and formatSize(3072).
            if(cacheinfo.getSize() != -1L)
            {
                i++;
                l += cacheinfo.getSize();
            }
        }

        Intent intent = new Intent();
        intent.putExtra("count", i);
        intent.putExtra("size", MemoryUtils.formatSize(l));
        // getActivity() is null once the fragment is detached, so the result is then dropped. The
        // result code passed is 0.
        if(getActivity() != null)
            getActivity().setResult(0, intent);
    }

    final void updateEmptyView()
    {
        ImageView imageview = (ImageView)emptyView.findViewById(R.id.lv_empty_iv);
        TextView textview = (TextView)emptyView.findViewById(R.id.lv_empty_txt);
        // Changes are made only when the list is empty, because the ListView shows this empty view
        // only in that case.
        if(cacheItems.size() != 0)
            return;
        infoText.setVisibility(View.GONE);
        // clearDone tells "finished with nothing left" (shows the Done button) apart from "still
        // scanning" (hides the button and shows the loading text).
        if(clearDone)
        {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setText(getResources().getString(R.string.done));
            imageview.setImageResource(R.drawable.ic_clean_empty);
            textview.setText(R.string.no_cache);
        } else
        {
            clearButton.setVisibility(View.GONE);
            imageview.setImageResource(R.drawable.ic_process_loading);
            textview.setText(R.string.process_loading);
        }
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        // After returning from the app details screen, the selected package's size is queried
        // again. The answer is delivered to an AppCacheStatsObserver bound to this fragment.
        if(selectedPosition != -1)
        {
            String s = ((CacheInfo)cacheItems.get(selectedPosition)).getPackageName();
            try
            {
                // getPackageSizeInfo is a hidden API, so it is called through reflection
                Class aclass[] = new Class[2];
                aclass[0] = String.class;
                aclass[1] = IPackageStatsObserver.class;
                Method method = context.getPackageManager().getClass().getMethod("getPackageSizeInfo", aclass);
                Object aobj[] = new Object[2];
                aobj[0] = s;
                aobj[1] = new AppCacheStatsObserver(this);
                method.invoke(context.getPackageManager(), aobj);
            }
            catch(NoSuchMethodException nosuchmethodexception)
            {
                // Reflection failures are only logged, and the selected row is left unchanged.
                SystemUtils.logException(nosuchmethodexception);
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                SystemUtils.logException(illegalargumentexception);
            }
            catch(IllegalAccessException illegalaccessexception)
            {
                SystemUtils.logException(illegalaccessexception);
            }
            catch(InvocationTargetException invocationtargetexception)
            {
                SystemUtils.logException(invocationtargetexception);
            }
        }
        super.onActivityResult(i, j, intent);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case R.id.btn_one_key_clear:
            // With entries in the list, the break falls through to a CacheClearer that reports to
            // the shared handler. With an empty list the button acts as Done: it stops the scan,
            // reports the result and closes the activity.
            if(cacheItems.size() != 0)
                break;
            cacheController.stop();
            returnResult();
            getActivity().finish();
            return;
        }
        (new CacheClearer(getActivity(), handler)).clear();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        clearDone = false;
        context = getActivity();
        // The scanner posts its progress to the same handler the fragment uses, so its results
        // reach AppCacheHandler.
        cacheController = new CacheScanner(context, handler);
        cacheItems = cacheController.getCacheItems();
        adapter = new AppCacheAdapter(this, context, cacheItems);
        // Message 1 makes the handler call startScan, so scanning starts from the message queue
        // after onCreate returns, not inside it.
        handler.sendEmptyMessage(1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.activity_app_cache, viewgroup, false);
        clearButton = (Button)view.findViewById(R.id.btn_one_key_clear);
        clearButton.setOnClickListener(this);
        listView = (ListView)view.findViewById(R.id.app_cache_listview);
        infoText = (TextView)view.findViewById(R.id.app_cache_info);
        emptyView = view.findViewById(R.id.lv_empty);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // The total is filled in only when items are already present, for example when the view is
        // rebuilt after a scan has found entries.
        if(cacheItems.size() != 0)
            infoText.setText(cacheController.getTotalSizeText());
        updateEmptyView();
        return view;
    }

    @Override
    public void onDestroy()
    {
        // The scan is stopped so that it does not keep posting to the handler after the fragment
        // is gone.
        cacheController.stop();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The clicked row's package opens the system app details screen with request code 1.
        // selectedPosition is set so that onActivityResult knows which entry to re-measure. Rows
        // with an empty package name are ignored.
        if(view != null)
        {
            String s = ((CacheInfo)cacheItems.get(i)).getPackageName();
            if(!TextUtils.isEmpty(s))
            {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", s, null));
                startActivityForResult(intent, 1);
                selectedPosition = i;
            }
        }
    }

    private Context context;
    TextView infoText;
    private ListView listView;
    private View emptyView;
    Button clearButton;
    CacheScanner cacheController;
    AppCacheAdapter adapter;
    List cacheItems;
    private final String tag;
    /**
     * The row index awaiting refresh, or -1 for none. The handler resets it after it refreshes
     * that row.
     */
    int selectedPosition;
    /**
     * Set only by handler message 100. It gates returnResult and picks which empty-view state is
     * shown.
     */
    boolean clearDone;
    Handler handler;
}
