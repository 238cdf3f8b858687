/*
 * Binds call-log rows into a checkable list and resolves each number's contact details on a
 * low-priority background thread. bindView reads the row's cached name, type and label and checks
 * contactCache. When the number is unknown, or the cache disagrees with the row, it queues a
 * PendingLookup. The worker in run() drains that queue, queries the contacts PhoneLookup provider,
 * caches the results, asks the handler to refresh the list and writes changed details back into
 * the call log. The worker starts about one second after the first bound row is drawn, through
 * onPreDraw and a delayed handler message, and stopWorker ends it.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

final class RecentCallsAdapter extends ResourceCursorAdapter implements
        ViewTreeObserver.OnPreDrawListener, Runnable {
    private Handler handler;

    /**
     * Maps a call-log number string to its ContactInfo. Both the UI thread and the worker use this
     * map, and every access is synchronized on it. ContactInfo.EMPTY marks a number that has been
     * queued but has no contact result, and it stays in place if the lookup finds no contact.
     */
    private HashMap contactCache;

    /**
     * A lock-free queue, filled on the UI thread by bindView and drained by the worker thread.
     */
    private ConcurrentLinkedQueue lookupQueue;

    private Thread workerThread;

    /**
     * Declared volatile so the worker thread sees a stop requested from the UI thread on its next
     * loop pass.
     */
    private volatile boolean stopped;

    public ContactCheckCache checkedStore;

    final RecentCallsListActivity activity;

    /**
     * Lets onPreDraw post the start message only once each time the hook is armed.
     */
    private boolean preDrawPending;

    /**
     * Null means no pre-draw hook is armed. bindView registers the adapter once and makes this
     * non-null, and RecentCallsListServiceConnection sets it back to null to arm it again.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * While this is true, isEmpty reports false whatever the rows. RecentCallsQueryHandler clears
     * it before it hands over a cursor.
     */
    private boolean emptyEnabled;

    public RecentCallsAdapter(
            RecentCallsListActivity recentCallsList) {
        // The cursor starts as null, so rows appear only after changeCursor.
        super(recentCallsList, R.layout.listitem_recentcalls, null);

        this.emptyEnabled = true;
        // The handler binds to the looper of the thread that builds the adapter, so messages 1 and
        // 2 are handled on that thread.
        this.handler = new RecentCallsAdapterHandler(this);
        this.contactCache = new HashMap();
        this.lookupQueue = new ConcurrentLinkedQueue();
        this.checkedStore = ContactCheckCache.create();
        this.activity = recentCallsList;

        // 清理preDraw监听
        this.preDrawListener = null;

    }

    private void enqueueLookup(String number, String name, int type,
            String label) {
        PendingLookup pendingLookup = new PendingLookup();
        pendingLookup.number = number;
        pendingLookup.name = name;
        pendingLookup.type = type;
        pendingLookup.label = label;
        this.lookupQueue.add(pendingLookup);
    }

    private boolean hasMoreLookupEnqueued() {
        return !this.lookupQueue.isEmpty();
    }

    /**
     * Returns null when the queue is empty, and run() treats that as nothing to do on this pass.
     */
    private PendingLookup dequeueLookup() {
        PendingLookup pendingLookup;

        if (this.hasMoreLookupEnqueued()) {
            pendingLookup = (PendingLookup)this.lookupQueue.poll();
        } else {
            pendingLookup = null;
        }

        return pendingLookup;
    }

    /**
     * Lookups yield to the UI. stopped is cleared first so the new loop runs.
     */
    public final void startWorker() {
        this.stopped = false;
        this.workerThread = new Thread(this);
        this.workerThread.setPriority(Thread.MIN_PRIORITY);
        this.workerThread.start();
    }

    public final void setItemChecked(Long itemId, boolean checked) {
        checkedStore.putValue(itemId, checked);
    }

    final void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }

    /**
     * Interrupting alone does not end run(). The loop exits only when it checks stopped at the top
     * of a pass.
     */
    public final void stopWorker() {
        this.stopped = true;
        if (this.workerThread != null) {
            this.workerThread.interrupt();
        }
    }

    @Override
    public final void bindView(View view, Context context,
            Cursor cursor) {
        RecentCallsViewHolder holder =
                (RecentCallsViewHolder)view.getTag();
        // Row columns used: 0 row id, 1 number, 2 date, 4 call type, 5 cached name, 6 cached
        // number type, 7 cached label.
        String number = cursor.getString(1);
        String name = cursor.getString(5);
        int type = cursor.getInt(6);
        String label = cursor.getString(7);
        ContactInfo contactInfo;
        synchronized (this.contactCache) {
            contactInfo = (ContactInfo)this.contactCache.get(number);
        }

        // On a cache miss, the EMPTY placeholder is stored before the number is queued. Binding
        // the same number again while its lookup is pending then finds EMPTY and does not queue it
        // a second time.
        if (contactInfo == null) {
            contactInfo = ContactInfo.EMPTY;
            synchronized (this.contactCache) {
                this.contactCache.put(number, contactInfo);
            }
            cursor.getPosition();
            this.enqueueLookup(number, name, type, label);
        } else {

            // A real cached contact is queued again when the row's cached name, type or label
            // differs from it, so the worker can write the resolved details back to the call log.
            if (contactInfo != ContactInfo.EMPTY) {
                if ((!TextUtils.equals(contactInfo.name, name))
                        || (contactInfo.type != type)
                        || (!TextUtils.equals(contactInfo.label, label))) {
                    cursor.getPosition();
                    this.enqueueLookup(number, name, type, label);
                }
            }
        }

        // Uses the resolved contact name when there is one and otherwise the name cached in the
        // call-log row. EMPTY has a null name, so it always falls back.
        String displayName = contactInfo.name;
        if (TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(name)) {
            displayName = name;
        }


        // 搜索结果的高亮颜色
        Resources res = this.activity.getResources();
        int selectedTextColor =
                res.getColor(R.color.search_result_hight);

        if (!TextUtils.isEmpty(displayName)) {
            // Highlight example: displayName "Anna Lee" with queryText "Lee" gives startIndex 5
            // and endIndex 8, which go to SystemUtils.highlightText for the name view.
            if (!TextUtils.isEmpty(this.activity.queryText)
                    && displayName.contains(this.activity.queryText)) {
                int startIndex =
                        displayName.indexOf(this.activity.queryText);
                int endIndex = startIndex + this.activity.queryText.length();
                SystemUtils.highlightText(displayName, startIndex, endIndex,
                        holder.nameView, selectedTextColor);
            } else {
                holder.nameView.setText(displayName);
            }

            if (!TextUtils.isEmpty(this.activity.queryText)
                    && number.contains(this.activity.queryText)) {
                int startIndex = number.indexOf(this.activity.queryText);
                int endIndex = startIndex + this.activity.queryText.length();
                SystemUtils.highlightText(number, startIndex, endIndex,
                        holder.numberView, selectedTextColor);
            } else {
                holder.numberView.setText(number);
            }
        } else {
            // With no name, the number takes the first line. The values "-1", "-2" and "-3" are
            // replaced by the unknown, private and payphone strings before the query is matched,
            // and the second line is cleared.
            if (number.equals("-1")) {
                number = this.activity.getString(R.string.unknown);
            } else if (number.equals("-2")) {
                number = this.activity.getString(R.string.private_num);
            } else if (number.equals("-3")) {
                number = this.activity.getString(R.string.payphone);
            }

            if (!TextUtils.isEmpty(this.activity.queryText)
                    && number.contains(this.activity.queryText)) {
                int startIndex = number.indexOf(this.activity.queryText);
                int endIndex = startIndex + this.activity.queryText.length();
                SystemUtils.highlightText(number, startIndex, endIndex,
                        holder.nameView, selectedTextColor);
            } else {
                holder.nameView.setText(number);
            }

            holder.numberView.setText(null);
        }

        int callType = cursor.getInt(4);
        long date = cursor.getLong(2);

        // Showing a location needs the bound number-location service. When the service is null, or
        // the call throws RemoteException, the location view is hidden. The number looked up is
        // the contact's number with separators stripped and normalized by FirewallUtils, not the
        // row's number.
        if (this.activity.numberLocationService != null) {
            try {
                contactInfo.number =
                        PhoneNumberUtils.stripSeparators(contactInfo.number);
                String contactNumber =
                        FirewallUtils.normalizeNumber(contactInfo.number);
                String address =
                        this.activity.numberLocationService.getLocation(contactNumber);
                SystemUtils.logDebug("RecentCallsList", "querySmsInboxInfo info address:"
                        + address);

                if (!TextUtils.isEmpty(address)) {
                    holder.locationView.setVisibility(View.VISIBLE);
                    holder.locationView.setText(address);
                } else {
                    holder.locationView.setVisibility(View.GONE);
                }
            } catch (RemoteException e) {
                holder.locationView.setVisibility(View.GONE);
            }
        } else {
            holder.locationView.setVisibility(View.GONE);
        }
        String dateText = FirewallUtils.formatTime(date);
        holder.dateView.setText(dateText);

        // The checked state is keyed by the row id in column 0. A row that was never set reads as
        // null and shows unchecked.
        long id = cursor.getLong(0);
        Boolean checked =
                (Boolean)this.checkedStore.getValue(Long.valueOf(id));
        holder.checkBox.setChecked(checked != null ? checked : false);

        // Call types 1, 2 and 3 pick the answer, outgoing and incoming icons. Any other value
        // leaves whatever icon the recycled view already showed.
        switch (callType) {
            case 1:
                holder.callTypeIcon.setImageDrawable(this.activity.answerIcon);
                break;
            case 2:
                holder.callTypeIcon.setImageDrawable(this.activity.outgoingIcon);
                break;
            case 3:
                holder.callTypeIcon.setImageDrawable(this.activity.incomingIcon);
                break;
        }

        // Only the first bind after preDrawListener was cleared arms the hook; later binds skip
        // it.
        if (this.preDrawListener == null) {
            this.preDrawPending = true;
            this.preDrawListener = this;
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    public final void clearCache() {
        synchronized (this.contactCache) {
            this.contactCache.clear();
        }
    }

    @Override
    public final boolean isEmpty() {
        // Before the first query result arrives, emptyEnabled is true, so the list reports itself
        // non-empty even with no cursor. After setEmptyEnabled(false), the base class's real
        // emptiness check applies.
        return this.emptyEnabled ? false : super.isEmpty();
    }

    @Override
    public final View newView(Context context, Cursor cursor,
            ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        RecentCallsViewHolder contactViewHolder =
                new RecentCallsViewHolder();
        contactViewHolder.nameView = (TextView)view.findViewById(R.id.line1);
        contactViewHolder.numberView = (TextView)view.findViewById(R.id.line2);
        contactViewHolder.locationView = (TextView)view.findViewById(R.id.location);
        contactViewHolder.dateView = (TextView)view.findViewById(R.id.date);
        contactViewHolder.callTypeIcon = (ImageView)view.findViewById(R.id.call_type_icon);
        contactViewHolder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
        view.setTag(contactViewHolder);
        return view;
    }

    @Override
    public final boolean onPreDraw() {
        if (this.preDrawPending) {
            // RecentCallsAdapterHandler handles what 2 by calling startWorker, so the worker
            // begins about 1000 ms after the first armed draw.
            this.handler.sendEmptyMessageDelayed(2, 1000L);

            this.preDrawPending = false;
        }

        // Returning true lets the pending draw go ahead.
        return true;
    }

    @Override
    public final void run() {
        // Each pass takes at most one request. When the queue is empty, dequeueLookup returns null
        // and the loop goes round again until stopped is set.
        while (true) {
            PendingLookup req = null;
            if (this.stopped) {
                break;
            }

            {
                req = this.dequeueLookup();
                if (req != null && this.contactCache != null) {
                    // Is the contact info already checked
                    ContactInfo contactInfo;
                    synchronized (this.contactCache) {
                        contactInfo = (ContactInfo)this.contactCache.get(req.number);
                    }
                    // Only numbers with no cache entry, or with the EMPTY placeholder, are
                    // queried. A number that already has real info skips the provider query.
                    if ((contactInfo == null)
                            || (contactInfo == ContactInfo.EMPTY)) {
                        // Empty numbers are skipped without a query. continue restarts the loop,
                        // which includes the stopped check.
                        if (req == null
                                || TextUtils.equals(req.number, "")) {
                            continue;
                        }
                        // Uri.encode keeps characters such as '+' and '#' intact inside the filter
                        // path.
                        Uri uri =
                                Uri.withAppendedPath(
                                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                        Uri.encode(req.number));

                        Cursor cursor =
                                this.activity
                                        .getContentResolver()
                                        .query(uri,
                                                RecentCallsListActivity.CONTACT_PROJECTION,
                                                null,
                                                null,
                                                null);
                        if (cursor != null) {
                            // When there is no match, contactInfo stays null or EMPTY, and the
                            // placeholder stays in the cache.
                            if (cursor.moveToFirst()) {
                                contactInfo = new ContactInfo();

                                contactInfo.name = cursor.getString(1);
                                contactInfo.type = cursor.getInt(2);
                                contactInfo.label = cursor.getString(3);
                                contactInfo.number = cursor.getString(4);

                                synchronized (this.contactCache) {
                                    this.contactCache.put(req.number,
                                            contactInfo);
                                }

                                // The refresh message is sent only when the queue is empty at that
                                // moment. A burst of lookups therefore does not refresh the list
                                // once per number while more are still waiting.
                                if (!this.hasMoreLookupEnqueued()) {
                                    this.handler.sendEmptyMessage(1);
                                }
                            }
                            cursor.close();
                        }
                    } else {
                        if (!this.hasMoreLookupEnqueued()) {
                            this.handler.sendEmptyMessage(1);
                        }
                    }
                    if (contactInfo != null
                            && ((!TextUtils.equals(req.name,
                                    contactInfo.name))
                                    || (!TextUtils.equals(req.label,
                                            contactInfo.label)) || (req.type != contactInfo.type))) {
                        // Every call-log row with the same number string gets the resolved name,
                        // number type and label when any of them differs from what the request
                        // carried.
                        ContentValues values = new ContentValues(3);

                        values.put(CallLog.Calls.CACHED_NAME,
                                contactInfo.name);
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                contactInfo.type);
                        values.put(CallLog.Calls.CACHED_NUMBER_LABEL,
                                contactInfo.label);

                        this.activity
                                .getContentResolver()
                                .update(CallLog.Calls.CONTENT_URI,
                                        values,
                                        "number=?",
                                        new String[] {String.valueOf(req.number)});
                    }
                }
            }

        }
    }
}
