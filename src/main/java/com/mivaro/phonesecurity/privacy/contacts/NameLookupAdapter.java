/*
 * Cursor adapter that keeps a per-number flag in a ContactCheckCache and resolves display names on
 * a background thread. Subclasses call registerPreDraw with a view and enqueueLookup for each
 * number. On the first draw, a message to AdapterHandler starts the worker about one second later.
 * The worker takes requests from pendingQueue, resolves each number through nameCache or a query
 * on the name URI, passes the result to onNumberResolved, and sends message 1 to refresh the list
 * once the queue has drained. This class locks pendingQueue and nameCache on themselves around
 * each read and write of their contents, and every flag helper reads the phone number from row
 * column 2.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ResourceCursorAdapter;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.ContactCheckCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class NameLookupAdapter extends ResourceCursorAdapter
        implements ViewTreeObserver.OnPreDrawListener, Runnable
{
    /**
     * keepNonEmpty starts as true, so isEmpty reports false until setKeepNonEmpty(false) is
     * called.
     */
    public NameLookupAdapter(Context context, int layout, Cursor c)
    {
        super(context, layout, c);
        keepNonEmpty = true;
        handler = new AdapterHandler(this);
        nameCache = new HashMap();
        preDrawListener = null;
        mContext = context;
        pendingQueue = new LinkedList();
        blockStore = ContactCheckCache.create();

    }

    /**
     * Returns false for numbers never flagged, or when there is no store, so callers never get
     * null.
     */
    public final Boolean isFlagged(String phone)
    {
    	
        Boolean flag = null;
        if(blockStore != null)
        flag = (Boolean) blockStore.getValue(phone);
        if (flag == null)
        {
            flag = Boolean.valueOf(false);
        }
        return flag;
    }

    public final void setFlag(String phone, boolean isBlock)
    {
        blockStore.putValue(phone, Boolean.valueOf(isBlock));
    }

    /**
     * Walks every row of the current cursor in order and collects the flagged numbers, so a number
     * that appears on two rows is listed twice.
     */
    public final List getFlaggedNumbers()
    {
        List flaggedNumbers = new ArrayList();
        
        int i = getCount();
        for (int j = 0; j < i; j++)
        {
            Cursor cursor = (Cursor) getItem(j);
            String phone = cursor.getString(2);
            if (isFlagged(phone).booleanValue())
            {
                flaggedNumbers.add(phone);
            }
        }
        

        return flaggedNumbers;
    }

    public final void setKeepNonEmpty(boolean keepNonEmpty)
    {
        this.keepNonEmpty = keepNonEmpty;
    }

    /**
     * Changes only the store; the list is not refreshed here.
     */
    public final void setAllFlags(boolean st)
    {
   
        int i = getCount();
        for (int j = 0; j < i; j++)
        {
            Cursor cursor = (Cursor) getItem(j);
            String phone = cursor.getString(2);
            setFlag(phone, st);
         
        }
    
    }

    /**
     * Stops at the first unflagged row. With zero rows it returns true.
     */
    public final boolean allFlagged()
    {

        boolean flag = true;
        int i = getCount();
        int j = 0;
        do
        {
            if (j >= i)
            {
                break;
            }
            Cursor cursor = (Cursor) getItem(j);
            String phone = cursor.getString(2);
            if (!isFlagged(phone).booleanValue())
            {
                flag = false;
                break;
            }
            j++;
        } while (true);

        return flag;
    }
    /**
     * Builds an SQL list of the flagged numbers, each quoted by sqlEscapeString and separated by
     * commas, so 123 and 456 give '123','456'. Returns null when none are flagged. total counts
     * down so that no comma follows the last item.
     */
    public final String joinFlaggedNumbers()
    {
        String result = null;
        List list = getFlaggedNumbers();
        int total = list.size();
        StringBuffer sb = new StringBuffer();
        if (total != 0)
        {
            String phone;
            for (Iterator iterator = list.iterator();
            iterator.hasNext(); total--){
                phone = (String)iterator.next();
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(phone)));
                if (total > 1)
                {
                    sb.append(",");
                    String str = "number" + phone;
                    SystemUtils.logDebug(str);
                }
            }
         result = String.valueOf(sb);
        }
        return result;
    }

    /**
     * Each call starts a new thread.
     */
    public final void startWorker()
    {
        stopped = false;
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        
    }

    /**
     * Sets stopped before interrupting, so a worker woken from wait sees the flag and leaves its
     * loop. An iteration already past the check completes first.
     */
    public final void stopWorker()
    {
        stopped = true;
        if (thread != null)
        {
            thread.interrupt();
        }
        
    }

    public final void clearCache()
    {
        synchronized (nameCache)
        {
            nameCache.clear();
        }
    }

    /**
     * Reports non-empty even with zero rows while keepNonEmpty is set, which keeps an AdapterView
     * from switching to its empty view.
     */
    public boolean isEmpty()
    {
        if (keepNonEmpty)
        {
            return false;
        }
        else
        {
            return super.isEmpty();
        }
    }

    /**
     * drawPending is set only by registerPreDraw, so later draws pass straight through. Returning
     * true lets every draw proceed.
     */
    public boolean onPreDraw()
    {
        // 首次绘制前延迟启动名称查询线程
        if (drawPending)
        {
            handler.sendEmptyMessageDelayed(2, 1000L);
            drawPending = false;
        }
        return true;
    }

    /**
     * Only the first call registers a listener, because preDrawListener stays set after it.
     */
    protected final void registerPreDraw(View view)
    {
        if (preDrawListener == null)
        {
            drawPending = true;
            preDrawListener = this;
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    /**
     * notifyAll wakes a worker that is waiting on an empty queue, so the request is handled
     * without waiting out the one-second timeout.
     */
    protected final void enqueueLookup(String number, String name)
    {
        LookupRequest lookupRequest = new LookupRequest();
        lookupRequest.number = number;
        lookupRequest.name = name;
        synchronized (pendingQueue)
        {
            pendingQueue.add(lookupRequest);
            pendingQueue.notifyAll();
        }
    }

    /**
     * Called from run, which is the worker thread when started by startWorker, not the UI thread.
     * The name is the cached value, and equals the number itself when the name row has no
     * custom_name.
     */
    public abstract void onNumberResolved(LookupRequest lookupRequest,
                                          String name);
    
    public void run()
    {
        do
		{
			if (stopped)
			{
				break;
			}
			LookupRequest request = null;
			synchronized (pendingQueue)
			{
				if (!pendingQueue.isEmpty())
				{
					request = (LookupRequest)pendingQueue.removeFirst();
				}
				else
				{
					try
					{
						// The wait is capped at one second so the stopped flag is checked again
						// even when no request arrives.
						pendingQueue.wait(1000L);
					}
					catch (InterruptedException e)
					{
						SystemUtils.logException(e);
					}
				}
			}
			if (request != null && nameCache != null)
			{
				String cached;
				synchronized (nameCache)
				{
					cached = (String) nameCache.get(request.number);
				}
				// A cache hit needs no query. The refresh message is sent only when no more
				// requests are queued, so a burst of lookups causes one redraw.
				if (!TextUtils.isEmpty(cached))
				{
					synchronized (pendingQueue)
					{
						if (pendingQueue.isEmpty())
						{
							handler.sendEmptyMessage(1);
						}
					}
				}
				else
				{
					// An empty number is dropped without a query or callback.
					if (TextUtils.equals(request.number, ""))
					{
						continue;
					}

					// A query with no matching row leaves the cache unchanged, so no callback
					// follows and the same number is queried again next time.
					Cursor cursor = mContext.getContentResolver().query(
							NameUris.nameUri,
							NAME_PROJECTION,
							"phone_number=?",
							new String[] { request.number }, null);

					if (cursor != null)
					{
						if (cursor.moveToFirst())
						{
							String customName = cursor.getString(1);
							synchronized (nameCache)
							{
								// Caching the number itself when no custom name is stored avoids a
								// repeat query and gives the callback a non-empty value.
								if (TextUtils.isEmpty(customName))
								{
									nameCache.put(request.number,
											request.number);
								}
								else
								{
									nameCache.put(request.number,
											customName);
								}
							}
							synchronized (pendingQueue)
							{
								if (pendingQueue.isEmpty())
								{
									handler.sendEmptyMessage(1);
								}
							}
						}
						cursor.close();
					}
				}
				String resolved;
				synchronized (nameCache)
				{
					resolved = (String) nameCache.get(request.number);
				}
				if (!TextUtils.isEmpty(resolved))
				{
					onNumberResolved(request, resolved);
				}

			}
		} while (true);

    }

    /**
     * The column order matters, because run reads custom_name at index 1.
     */
    static final String[] NAME_PROJECTION = new String[] {
            "_id", "custom_name", "phone_number"
        };
    private boolean keepNonEmpty;
    private Handler handler;
    protected HashMap nameCache;
    private final LinkedList pendingQueue;
    public ContactCheckCache blockStore;
    private Thread thread;
    private volatile boolean stopped;
    ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Context mContext;
    private boolean drawPending;
}
