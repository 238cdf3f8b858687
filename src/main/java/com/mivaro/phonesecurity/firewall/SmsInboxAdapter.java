/*
 * Cursor adapter for the SMS inbox picker, which resolves each row's address details in the
 * background. bindView looks up a SmsContactInfo for each row's id in infoCache; for a missing
 * entry it stores the EMPTY placeholder and queues a SmsNumberRequest. The first bind registers a
 * pre-draw listener, and the next draw posts message 2 so SmsInboxRedrawHandler calls
 * startRequestProcessing. The worker thread in run resolves the number, contact name and location,
 * then stores the result. When the queue drains, it posts message 1, which triggers
 * notifyDataSetChanged so rows rebind with the new data. infoCache is shared by both threads and
 * guarded by synchronizing on it.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

final class SmsInboxAdapter extends ResourceCursorAdapter
    implements android.view.ViewTreeObserver.OnPreDrawListener, Runnable
{

    final SmsInboxListActivity activity;
    private Context context;
    /**
     * Maps Long address ids to SmsContactInfo; EMPTY marks a queued lookup, and every access
     * synchronizes on the map.
     */
    HashMap infoCache;
    /**
     * Pending lookups: bindView adds to it on the UI thread and run drains it on the worker
     * thread.
     */
    private final ConcurrentLinkedQueue requestQueue;
    /**
     * Volatile so the worker loop sees stopRequestProcessing's write and exits.
     */
    private volatile boolean done;
    /**
     * True until a query completes, so isEmpty reports false and the list is not shown as empty
     * while loading.
     */
    private boolean loading;
    private Thread thread;
    /**
     * Checkbox state keyed by cursor row id (column 0).
     */
    public ContactCheckCache checkedItems;
    /**
     * One-shot flag: set when the pre-draw listener is registered and cleared after onPreDraw
     * posts the thread start.
     */
    private boolean needRedraw;
    /**
     * Null until the first bind registers this adapter; SmsInboxServiceConnection resets it so the
     * next bind schedules the worker again.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Handler handler;

    public SmsInboxAdapter(SmsInboxListActivity activity, Context context)
    {
        super(activity, R.layout.listitem_smsinbox_num, null);
        loading = true;
        handler = new SmsInboxRedrawHandler(this);
        this.activity = activity;
        this.context = context;
        infoCache = new HashMap();
        requestQueue = new ConcurrentLinkedQueue();
        checkedItems = ContactCheckCache.create();
        preDrawListener = null;
    }

    /**
     * Null ids are ignored, and an id already waiting in a snapshot of the queue is not added
     * twice; the scan is linear in queue length.
     */
    private void enqueueRequest(Long numberId, long date, String name)
    {
        if(numberId != null)
        {
            Object s[] = requestQueue.toArray();
            int i = s.length;
            for(int j = 0; j<i ; j++)
            {
                Object o = s[j];
                if(numberId.equals(((SmsNumberRequest)o).numberId))
                {
                    return;
                }
            }
            
            SmsNumberRequest request = new SmsNumberRequest((byte)0);
            request.numberId = numberId;
            request.date = date;
            request.name = name;
            requestQueue.add(request);
        }
    }

    /**
     * Reads column 0 of the first row at the canonical-address URI for the id. It returns null for
     * a null id, a null cursor or no rows, and the finally block closes the cursor.
     */
    private String queryNumber(Long numberId)
    {
        String number = null;
        if(numberId != null)
        {
            Cursor cursor = SqliteWrapper.query(context, (context).getContentResolver(), ContentUris.withAppendedId(SmsInboxListActivity.canonicalAddressUri, numberId.longValue()), null, null, null, null);
            if(cursor != null)
            {
            	try {
            		if(cursor.moveToFirst())
                    {
                        number = cursor.getString(0);
                        int numColIndex = 0;
                        for(int i = cursor.getColumnCount(); numColIndex < i; numColIndex++)
                            SystemUtils.logDebug("column: " + numColIndex + ", name: " + cursor.getColumnName(numColIndex));
                        SystemUtils.logDebug("number =  "+number);
                    }
				} finally{
					cursor.close();
				}
            }
        }
        return number;
    }

    /**
     * Returns null for a null id or an uncached id, and can return the EMPTY placeholder.
     */
    public final SmsContactInfo getInfo(Long numberId)
    {
        synchronized(infoCache)
        {
            return numberId != null ? (SmsContactInfo)infoCache.get(numberId) : null;
        }
    }

    /**
     * Each call clears done and starts a new worker thread.
     */
    public final void startRequestProcessing()
    {
        SystemUtils.logDebug("SmsInboxListActivity", "startRequestProcessing ");
        done = false;
        thread = new Thread(this);
        // Lookups yield to the UI thread.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public final void setChecked(Long ids, boolean value)
    {
        SystemUtils.logDebug("SmsInboxListActivity", "setIsChecked id:" + ids + " checked:" + value);
        checkedItems.putValue(ids, Boolean.valueOf(value));
    }

    final void setLoading(boolean value)
    {
        loading = value;
    }

    /**
     * The worker checks done on each pass, so it stops after its current request.
     */
    public final void stopRequestProcessing()
    {
        SystemUtils.logDebug("SmsInboxListActivity", "stopRequestProcessing ");
        done = true;
        if(thread != null)
            thread.interrupt();
    }

    /**
     * Uses cursor columns 0 (row id), 1 (date), 3 (address id string, parsed by parseThreadId), 4
     * (cached name) and 5 (name charset). Rows whose id does not parse are left unbound.
     */
    public final void bindView(View view, Context context, Cursor cursor)
    {
        SmsInboxViewHolder holder = (SmsInboxViewHolder)view.getTag();
        String number = cursor.getString(3);
        SmsContactInfo info = null;
        Long numberId = SmsInboxListActivity.parseThreadId(number);
        if(numberId != null)
        {
            synchronized(infoCache) { info = (SmsContactInfo)infoCache.get(numberId); }
            long date = cursor.getLong(1);
            cursor.getInt(2);
            String cachedName = cursor.getString(4);
            int cachedNameType = cursor.getInt(5);
            // An empty cached name becomes "". A non-zero charset decodes the name's bytes through
            // EncodedStringValue, and an empty decoded result also becomes "".
            if(TextUtils.isEmpty(cachedName))
                cachedName = "";
            else
            if(cachedNameType != 0)
            {
                EncodedStringValue encodedString = new EncodedStringValue(cachedNameType, PduPersister.getBytes(cachedName));
                cachedName = encodedString.getString();
            }
            if(TextUtils.isEmpty(cachedName))
                cachedName = "";
            // A new id gets the EMPTY placeholder and one request. An entry still EMPTY is already
            // queued and is left alone. A looked-up entry with no number is queued again.
            if(info == null)
            {
                info = SmsContactInfo.EMPTY;
                synchronized(infoCache) { infoCache.put(numberId, info); }
                enqueueRequest(numberId, date, cachedName);
            } else
            if(info != SmsContactInfo.EMPTY && info.number == null)
            {
                enqueueRequest(numberId, date, cachedName);
                SystemUtils.logDebug("SmsInboxListActivity", "bindView enqueueRequest=" + numberId);
            }
            if(info != null)
            {
                int color = activity.getResources().getColor(R.color.search_result_hight);
                if(info != null && info.number != null)
                {
                    // The display is name "(" number ")", so the match offset is shifted by the
                    // name length plus one for "(". For example, name "Ann", number "13800" and
                    // query "80" give start 2+3+1=6 and end 8, which is "80" in "Ann(13800)".
                    if(!TextUtils.isEmpty(activity.queryText) && info.number.contains(activity.queryText))
                    {
                        if(info.name != null && info.name.length() > 0)
                        {
                            int start = info.number.indexOf(activity.queryText) + info.name.length() + 1;
                            int end = start + activity.queryText.length();
                            SystemUtils.highlightText(info.name + "(" + info.number + ")", start, end, holder.line1, color);
                        } else
                        {
                            int start = info.number.indexOf(activity.queryText);
                            int end = start + activity.queryText.length();
                            SystemUtils.highlightText(info.number, start, end, holder.line1, color);
                        }
                    } else
                    if(info.name != null && info.name.length() > 0)
                    {
                        holder.line1.setText(info.name + "(" + info.number + ")");
                    } else
                    {
                        holder.line1.setText(info.number);
                    }
                    SystemUtils.logDebug("SmsInboxListActivity", "bindView info.number=" + info.number);
                }
                // The second line is an optional bracketed time, then the cached name. A highlight
                // offset is shifted by the prefix length, so a 7-character prefix with name "Bob"
                // and query "ob" gives start 8 and end 10.
                StringBuilder sb = new StringBuilder();
                if(info.date > 0L)
                {
                    String time = FirewallUtils.formatTime(info.date);
                    sb.append("[");
                    sb.append(time);
                    sb.append("]");
                }
                if(info.cachedName != null)
                {
                    if(!TextUtils.isEmpty(activity.queryText) && info.cachedName.contains(activity.queryText))
                    {
                        int start = info.cachedName.indexOf(activity.queryText) + sb.toString().length();
                        int end = start + activity.queryText.length();
                        String line2 = sb.append(info.cachedName).toString();
                        SystemUtils.highlightText(line2, start, end, holder.line2, color);
                    } else
                    {
                    	
                        String line2 = sb.append(info.cachedName).toString();
                        holder.line2.setText(line2.toString());
                    }
                }
                // A null location, as from EMPTY or a failed service call, leaves the row's
                // location text as it was.
                if(info.location != null)
                    holder.location.setText(info.location);
                long id = cursor.getLong(0);
                Boolean checked = (Boolean)checkedItems.getValue(Long.valueOf(id));
                // Rows with no stored checkbox state show unchecked.
                holder.checkBox.setChecked(checked == null ? false : checked.booleanValue());
                // The listener is registered only once per reset, so the worker start is scheduled
                // only once per reset.
                if(preDrawListener == null)
                {
                    needRedraw = true;
                    preDrawListener = this;
                    view.getViewTreeObserver().addOnPreDrawListener(this);
                }
            }
        }
    }

    public final void clearCache()
    {
        synchronized(infoCache)
        {
            infoCache.clear();
        }
    }

    public final boolean isEmpty()
    {
        return loading ? false : super.isEmpty();
    }

    /**
     * The holder is stored as the view tag so that bindView can reach the row's views without
     * calling findViewById again.
     */
    public final View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = super.newView(context, cursor, parent);
        SmsInboxViewHolder holder = new SmsInboxViewHolder();
        holder.line1 = (TextView)view.findViewById(R.id.line1);
        holder.line2 = (TextView)view.findViewById(R.id.line2);
        holder.location = (TextView)view.findViewById(R.id.num_location);
        holder.checkBox = (CheckBox)view.findViewById(R.id.checkBox);
        view.setTag(holder);
        return view;
    }

    /**
     * Posts START_THREAD (2) 100 ms after the first draw that follows registration, then clears
     * needRedraw so later draws post nothing. It returns true so drawing always goes ahead.
     */
    public final boolean onPreDraw()
    {
        if(needRedraw)
        {
            handler.sendEmptyMessageDelayed(2, 100L);
            needRedraw = false;
        }
        return true;
    }

    public final void run()
    {
        SystemUtils.logDebug("SmsInboxListActivity", "Run mRequests thread. mDone=" + done);
        while(!done) 
        {
            final SmsNumberRequest request;
            if(!requestQueue.isEmpty())
                request = (SmsNumberRequest)requestQueue.poll();
            else
                request = null;
            if(request == null)
                continue;
            SmsContactInfo info;
            synchronized(infoCache) { info = (SmsContactInfo)infoCache.get(request.numberId); }
            // Only missing or EMPTY entries are looked up; an entry that already holds results
            // just allows a redraw once the queue is empty.
            if(info == null || info == SmsContactInfo.EMPTY)
            {
                SmsContactInfo localInfo;
                SystemUtils.logDebug("SmsInboxListActivity", "querySmsInboxInfo info info.number");
                localInfo = new SmsContactInfo((byte)0);
                localInfo.number = queryNumber(request.numberId);
                localInfo.date = request.date;
                // Gets the contact name from column 1 of PHONE_PROJECTION for the first
                // PhoneLookup match; with no match, name stays null.
                Cursor cursor = activity.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(localInfo.number)), SmsInboxListActivity.PHONE_PROJECTION, null, null, null);
                if(cursor != null)
                {
                    if(cursor.moveToFirst())
                        localInfo.name = cursor.getString(1);
                    cursor.close();
                }
                localInfo.cachedName = request.name;
                // A location lookup is made only while the number-location service is bound. The
                // number is stripped of separators and normalized first, and an empty answer is
                // stored as "". On RemoteException the location stays null.
                if(activity.service != null)
                {
                    try
                    {
                        localInfo.number = PhoneNumberUtils.stripSeparators(localInfo.number);
                        String number = FirewallUtils.normalizeNumber(localInfo.number);
                        String loc = activity.service.getLocation(number);
                        SystemUtils.logDebug("SmsInboxListActivity", "querySmsInboxInfo info address:" + loc);
                        if(!TextUtils.isEmpty(loc))
                            localInfo.location = loc;
                        else
                            localInfo.location = "";
                    }
                    catch(RemoteException e)
                    {
                        SystemUtils.logException(e);
                    }
                } else
                {
                    SystemUtils.logDebug("SmsInboxListActivity", "querySmsInboxInfo mNumberLocationService == null");
                }
                // The finished info replaces the placeholder, and a redraw is sent only when the
                // queue is empty, so a burst of lookups leads to one notifyDataSetChanged.
                synchronized(infoCache) { infoCache.put(request.numberId, localInfo); }
                SystemUtils.logDebug("SmsInboxListActivity", "querySmsInboxInfo get info.number" + localInfo.number);
                if(requestQueue.isEmpty())
                    handler.sendEmptyMessage(1);
            } else
            {
                SystemUtils.logDebug("SmsInboxListActivity", "querySmsInboxInfo info NOT empty");
                if(requestQueue.isEmpty())
                    handler.sendEmptyMessage(1);
            }
        }
    }
}
