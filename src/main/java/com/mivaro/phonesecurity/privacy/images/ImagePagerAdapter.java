/*
 * Supplies full-screen pages of private images to a ViewPager. The constructor reads every row of
 * type 1 from the file provider, oldest first, into an in-memory list of ImageInfo once, so later
 * provider changes do not reach this adapter. Each page is a TouchImageView kept in a
 * position-keyed SparseArray. instantiateItem starts an asynchronous load through an ImageWorker
 * backed by the shared ImageCache, and destroyItem removes the view and cancels its load.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.images.loader.ImageCache;
import com.mivaro.phonesecurity.privacy.images.loader.ImageWorker;
import com.mivaro.phonesecurity.privacy.images.provider.FileColumns;
import com.mivaro.phonesecurity.privacy.images.provider.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片 ViewPager 适配器
 */
public final class ImagePagerAdapter extends PagerAdapter {
    /**
     * Page views by position: createPageViewAt and instantiateItem fill it, and destroyItem
     * empties it.
     */
    private SparseArray pageViews;
    private List items;
    private Context context;
    private String[] projection;
    private Bitmap placeholder;
    private ImageWorker imageLoader;

    public ImagePagerAdapter(Context context) {
        this.pageViews = new SparseArray();
        this.items = new ArrayList();
        // Columns are looked up by name below, so their order here does not matter.
        this.projection = new String[] {"_id", "title", "path",
                "size", "type", "time_created", "path_original"};
        this.context = context;
        ContentResolver contentResolver = this.context.getContentResolver();
        Cursor cursor = contentResolver.query(FileColumns.CONTENT_URI, projection, "type = 1",
                null, "time_created ASC");
        
        if(cursor != null){
            SystemUtils.logDebug("query result, image count = " + cursor.getCount());
        }

        // A null or empty cursor leaves the list empty, and getCount then returns 0.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long id = cursor.getLong(
                        cursor.getColumnIndex("_id"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                long time = cursor.getLong(
                        cursor.getColumnIndex("time_created"));
                String  pathOriginal = cursor.getString(cursor.getColumnIndex("path_original"));

                ImageInfo fi = new ImageInfo(title, path, size,  time,pathOriginal, id);
                this.items.add(fi);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        SystemUtils.logDebug("query result, files.size() = " + items.size());
        
        this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher);
        
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        
        int screenW = display.widthPixels;
        int screenH = display.heightPixels;

        // Loads are sized to the shorter screen side in both dimensions; a 1080 × 1920 display
        // gives 1080 × 1080.
        int mImageSize = Math.min(screenW, screenH);

        ImageWorker worker = new ImageWorker(this.context, mImageSize);
        // getInstance returns one process-wide cache, so these pages share it with every other
        // user of getInstance.
        ImageCache cache = ImageCache.getInstance(this.context);
        worker.setCache(cache);
        imageLoader = worker; 
    }


    
    private TouchImageView createPageView() {
        TouchImageView imageView = new TouchImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The layout size is 450 × 450 pixels, and FIT_CENTER scales the bitmap within those
        // bounds.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(450,450);
        imageView.setLayoutParams(params);
        return imageView;
    }

    public final ImageInfo getItem(int position) {
        if(  items == null || items.size() <= position) {
            return null;
        }
        return (ImageInfo) items.get(position);
    }
    
    public final void pauseLoading(){
        imageLoader.setPauseWork(true);
    }

    public final TouchImageView getPageView(int position) {
        return pageViews != null ? (TouchImageView) pageViews.get(position) : null;
    }

    /**
     * Lets a caller build a page ahead of time; instantiateItem then reuses that view instead of
     * making a new one.
     */
    public final TouchImageView createPageViewAt(int position){
        TouchImageView imageView = createPageView();
        pageViews.put(position, imageView);
        return imageView;
    }
    
    @Override
    public final void destroyItem(View container, int position, Object object) {
        TouchImageView view = (TouchImageView) pageViews.get(position);
        if (view != null) {
            pageViews.remove(position);
            ((ViewPager )container).removeView(view);
            // Cancels any load task still registered for this view, so work for a page that has
            // left the pager is dropped.
            imageLoader.cancelWork(view);  
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Keeps the default PagerAdapter answer, so existing pages stay in place on
        // notifyDataSetChanged and are not recreated.
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        TouchImageView mImageView = getPageView(position);
        if (mImageView == null) {
            mImageView = createPageView();
        }
        // Only the path is passed. The worker checks its memory cache by file name and otherwise
        // shows a loading image until the decode finishes.
        imageLoader.loadImage(((ImageInfo) this.items.get(position)).getPath(), mImageView);
        pageViews.put(position, mImageView);
        ((ViewPager) container).addView(mImageView, 0);
        
        return mImageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }
}
