/*
 * Loads encrypted image files into ImageViews asynchronously. loadImage first checks the shared
 * ImageCache's memory level by file name; otherwise it shows a loading drawable and starts a
 * BitmapLoadTask, tracked per ImageView in a weak map. loadBitmap does the decode by decrypting
 * into a temporary file and sampling it to the configured size. pauseTasks and resumeTasks set and
 * clear an AtomicBoolean, and resumeTasks also wakes threads waiting on it.
 */
package com.mivaro.phonesecurity.privacy.images.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.images.BitmapLoader;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public  final class ImageWorker  {
    protected int imageWidth;
    protected int imageHeight;
    protected Context context;
    /**
     * Weak keys let an ImageView that nothing else references drop out together with its task; the
     * map is synchronized for access from several threads.
     */
    Map pendingTasks;
    boolean pauseWork = false;
    private final AtomicBoolean pauseFlag = new AtomicBoolean(false);
    private int loadingResId;
    int errorResId;
    Toast toast;
    ImageCache cache;

    public ImageWorker(Context context, int imageSize) {
         this.pendingTasks = Collections.synchronizedMap(new WeakHashMap());
         this.context = context;
         this.setImageSize(imageSize, imageSize);
         this.initResources();
    }

    public ImageWorker(Context context, int imageWidth, int imageHeight) {
		this.pendingTasks = Collections.synchronizedMap(new WeakHashMap());
		this.context = context;
		this.setImageSize(imageWidth, imageHeight);
		this.initResources();
	}


    public static String getFileName(String path) {
        // Returns the text after the last character with code 47, or the whole path when there is
        // none; the result is used as the memory-cache key.
        int i = path.lastIndexOf(47);
        String name;
        if (i != -1) {
            name = path.substring(i + 1);
        } else {
            name = path;
        }

        return name;
    }

    private void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    final Bitmap loadBitmap(String path) {
        Bitmap newbitmap = null;

        // A separate "tmp" cache directory with a 10 MB limit is opened only to confirm it is
        // usable and to get a file path. If it cannot be opened, null is returned.
        File file = DiskLruCache.getCacheFile(this.context, "tmp");
        DiskLruCache diskLruCache = DiskLruCache.open(this.context, file, 10 * 1024 * 1024);
        if (diskLruCache != null) {
            String tmpPath = diskLruCache.getPath("tmp");
            try {
                // Decrypts into one fixed temporary file and decodes it. The finally block deletes
                // that file on success and failure alike, and any exception gives null.
                PrivacyFileUtils.decryptFile(path, tmpPath);
                newbitmap = BitmapLoader.decodeSampledBitmap(
                        tmpPath, this.imageHeight, this.imageWidth);
            } catch (Exception e) {
                return null;
            } finally {
                new File(tmpPath).delete();
            }
        }
        return newbitmap;
    }

    private void initResources() {
        this.loadingResId = R.drawable.ic_lockphotos;
        this.errorResId = R.drawable.ic_clean_picfile;
    }

    public final ImageCache getCache() {
        return cache;
    }

    public final void setCache(ImageCache imageCache) {
        this.cache = imageCache;
    }


    public final void loadImage(String path, ImageView imageView) {
        String fileName = getFileName(path);

        Bitmap bitmap = null;
        if(this.cache != null){
           bitmap =  this.cache.getFromMemory(fileName);
        }
        


        boolean needsLoading = false;
        // An existing task for this view is cancelled only when it was loading a different path; a
        // task already loading the same path is left to finish.
        BitmapLoadTask oldTask = (BitmapLoadTask) this.pendingTasks.get( imageView);
        if (oldTask == null) {
            needsLoading = true;
        } else {
            String oldFilePath = oldTask.imagePath;
            if (!path.equals(oldFilePath)) {
                needsLoading = true;
            }

            if (needsLoading) {
                oldTask.cancel(true);
            }
        }


        // A memory hit is shown at once. With no hit and a same-path task still pending, the view
        // is not changed while that task runs.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (needsLoading) {
            imageView.setImageResource(this.loadingResId);
            BitmapLoadTask task = new BitmapLoadTask(this, imageView, path);
            this.pendingTasks.put(imageView, task);
            task.execute(new String[0]);
        }
    }
    
    public final void setPauseWork(boolean pause) {
        this.pauseWork = pause;
    }
    
    
    /**
     * Cancels the view's pending task, if any, and reports whether one was found; the task stays
     * in the map.
     */
    public final boolean cancelWork(ImageView imageView){
        boolean cancelFlag = false;
        BitmapLoadTask oldTask = (BitmapLoadTask) this.pendingTasks.get( imageView);
        if(oldTask != null){
            oldTask.cancel(true);
            cancelFlag = true;
        }
        return cancelFlag;
    }
    
    
    final void pauseTasks(){
        pauseFlag.set(true);
    }
    
    final void resumeTasks(){
        // notifyAll is only legal while holding the flag's monitor, and it wakes every thread
        // waiting on the flag.
        synchronized(pauseFlag){
            pauseFlag.set(false);
            pauseFlag.notifyAll();
        }
    }
    
    final AtomicBoolean getPauseFlag(){
        return pauseFlag;
    }
    
}
