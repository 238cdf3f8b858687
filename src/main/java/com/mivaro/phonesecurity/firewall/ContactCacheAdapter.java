/*
 * List adapter that resolves each row's phone number against the contacts provider on a background
 * thread and caches the results by number. bindView reads the row, puts an EMPTY placeholder in
 * the cache on a miss and queues a LookupRequest; the first bind also registers a pre-draw
 * listener, whose first onPreDraw posts message 2 so that ContactCacheHandler starts the worker.
 * run drains the queue, queries PhoneLookup, caches hits, posts message 1 to refresh the list once
 * the queue is empty and hands each result to onContactResolved. cache and pending are each
 * guarded by their own monitor; store holds the per-row checked state by row id.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SimpleCursorAdapter;

import java.util.HashMap;
import java.util.LinkedList;

public abstract class ContactCacheAdapter extends SimpleCursorAdapter  implements ViewTreeObserver.OnPreDrawListener, Runnable
{
	/**
	 * run reads the lookup cursor by index (1 name, 2 type, 3 label), so reordering this array
	 * changes what is cached.
	 */
	static final String[] PROJECTION = new String[] {
        "_id",            // 0
        "display_name",   // 1
        "type",           // 2
        "label",          // 3
        "number"          // 4
    };
  
    /**
     * Called on the worker thread, not the UI thread. When a lookup finds no contact while the
     * placeholder is still cached, info is the EMPTY instance itself.
     */
    protected abstract void onContactResolved(LookupRequest request, CachedContactInfo info);

    // reports non-empty until the first query result has been delivered
    private boolean hideWhenEmpty = true;

	/**
	 * The handler attaches to the looper of the thread that builds the adapter, so its messages
	 * run there.
	 */
	private Handler handler = new ContactCacheHandler(this);
	
    private Context context;
    /**
     * Set once on the first bind and cleared by the first onPreDraw, so the worker start is posted
     * only once.
     */
    private boolean needsRefresh;
    
    // contact info cached by number
    HashMap cache = new HashMap();
    
    // pending lookup requests
    private final LinkedList  pending = new LinkedList();

    /**
     * Each startWorker call creates a new thread here; a thread that is already running is not
     * touched.
     */
    private Thread worker;
    /**
     * volatile, so the worker loop sees the write made by stopWorker on another thread.
     */
    private volatile boolean stopped;
    
    /**
     * Checked state keyed by row id, used in selection mode.
     */
    public ContactCheckCache store = ContactCheckCache.create();
    
    /**
     * Stays non-null after the first bind, so the pre-draw listener is registered on only one
     * view.
     */
    ViewTreeObserver.OnPreDrawListener drawListener = null;

    @SuppressWarnings("deprecation")
	public ContactCacheAdapter(Context context, int layout, Cursor c, String[] from, int[] to)
    {
        super(context, layout, c, from, to);
        this.context = context;
        
    }

    /**
     * notifyAll wakes the worker if it is waiting on pending in run.
     */
    private void enqueue(String number, String name, int type, String label)
    {
        LookupRequest request = new LookupRequest();
        
        request.number = number;
        request.name   = name;
        request.type   = type;
        request.label  = label;
        
        synchronized (pending)
        {
            pending.add(request);
            
            pending.notifyAll();
        }
    }
    
    /**
     * A null store or an id with no stored value reads as unchecked.
     */
    public final Boolean isChecked(Long id)
    {
        final Boolean b = store != null ? (Boolean)store.getValue(id) : null;
        
        return b == null ? false : b;
    }
    
    public final void startWorker()
    {
        stopped = false;
        
        worker  = new Thread(this);
        
        worker.setPriority(Thread.MIN_PRIORITY);
        
        worker.start();
    }
    
    /**
     * interrupt breaks the worker out of pending.wait; the loop then sees stopped and exits.
     */
    public final void stopWorker()
    {
        stopped = true;
        
        if (worker != null)
        {
            worker.interrupt();
        }
    }
    
	public final void setChecked(Long id, boolean value)
    {
        store.putValue(id, value);
    }

    /**
     * QueryHandler clears this when a query result arrives, after which isEmpty reports the real
     * cursor state.
     */
    final void setHideWhenEmpty(boolean hide)
    {
        hideWhenEmpty = hide;
    }
    
    /**
     * Once the cache is cleared, the next bind of each number treats it as a miss and queues a new
     * lookup.
     */
    public final void clearCache() 
    {
        synchronized (cache) 
        {
            cache.clear();
        }
    }

    /**
     * The row cursor holds number, name, type and label at indices 1 to 4; these indices differ
     * from those in PROJECTION.
     */
    @Override
    public void bindView(View v, Context context, Cursor c)
    {
        super.bindView(v, context, c);

        final String   number = c.getString(1);
        final String   name   = c.getString(2);
        final int      type   = c.getInt(3);
        final String   label  = c.getString(4);
        
        final CachedContactInfo info;
        
        synchronized (cache)
        {
            info = (CachedContactInfo)cache.get(number);
        }
        
        // The EMPTY placeholder goes in before the request is queued, so later binds of the same
        // number do not queue it again while the lookup is pending.
        if (info == null)
        {
            synchronized (cache)
            {
                cache.put(number, CachedContactInfo.EMPTY);
            }
            
            c.getPosition();
            
            enqueue(number, name, type, label);
        }
        else
        if (!info.equals(CachedContactInfo.EMPTY))
        {
            final String cachedName = info.name;
            
            if (!TextUtils.equals(cachedName, name))
            {
                c.getPosition();
                
                enqueue(number, name, type, label);
            }
        }
        
        // Only the first view ever bound gets the pre-draw listener.
        if (drawListener == null)
        {
            needsRefresh = true;
            drawListener = this;
            
            v.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }
    
    @Override
    public Cursor getCursor()
    {
        return super.getCursor();
    }
    
    /**
     * Reports the adapter as non-empty while {@code hideWhenEmpty} is set.
     */
    @Override
    public boolean isEmpty() 
    {
        if (hideWhenEmpty) 
        {
            return false;
        }
        
        return super.isEmpty();
    }

    
    @Override
    public boolean onPreDraw()
    {
        // onPreDraw fires on every draw, but the delayed start is posted only once; returning true
        // lets the draw go ahead.
        if (needsRefresh)
        {
            // start the lookup worker
            handler.sendEmptyMessageDelayed(2, 100);
            
            needsRefresh = false;
        }
        
        return true;
    }
    
    @Override
    public void run()
    {
        LookupRequest request = null;

        // The one-second wait timeout means stopped is checked again at least once a second even
        // when nothing calls notifyAll.
        while (!stopped)
        {
            synchronized (pending)
            {
                if (!pending.isEmpty())
                {
                    request = (LookupRequest)pending.removeFirst();
                }
                else
                {
                    request = null;

                    try
                    {
                        pending.wait(1000);
                    }
                    catch (InterruptedException consumed)
                    {
                    }
                }
            }
            
            // A null request means the wait ended with nothing queued, so the loop just checks
            // stopped again.
            if (request != null && cache != null && request != null)
            {
                final CachedContactInfo ref;
                
                synchronized (cache)
                {
                    ref = (CachedContactInfo)cache.get(request.number);
                }
                
                CachedContactInfo info = ref;
                
                // ref is null when clearCache removed the entry after the request was queued; both
                // cases run a fresh query.
                if (ref == null || ref == CachedContactInfo.EMPTY)
                {
                    // query from contacts if it isn't in cache
                    if (TextUtils.equals(request.number, ""))
                    {
                        continue;
                    }
                    
                    Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(request.number)), 
                                                                                      PROJECTION, 
                                                                                      null, 
                                                                                      null, 
                                                                                      null); // no sort order
                    // With no matching contact the cache keeps its placeholder and no refresh
                    // message is posted.
                    if (c != null)
                    {
                        if (c.moveToFirst())
                        {
                            info = new CachedContactInfo();
                            
                            info.name  = c.getString(1);
                            info.type  = c.getInt(2);
                            info.label = c.getString(3);
                            
                            synchronized (cache)
                            {
                                cache.put(request.number, info);
                            }
                            
                            synchronized (pending)
                            {
                                // The list refreshes only when the queue has drained, so a batch
                                // of queued lookups leads to one notifyDataSetChanged at its end
                                // rather than one per number.
                                if (pending.isEmpty())
                                {
                                    // refresh the list
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }
                        
                        c.close();
                    }
                }
                else
                {
                    synchronized (pending)
                    {
                        if (pending.isEmpty())
                        {
                            // refresh the list
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
                
                // let the subclass handle the resolved info
                if (info != null)
                {
                    // info is null only when the cache held no entry and the query found nothing.
                    onContactResolved(request, info);
                }
            }
        }
    }
}
