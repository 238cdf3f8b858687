/*
 * Stores bitmaps as compressed files in one directory and keeps an access-ordered index from key
 * to file path. Least recently used files are evicted when the item count or the total byte size
 * goes over its limit. Callers create the cache through open, which returns null when the
 * directory is unusable or lacks free space. Files already on disk but missing from the index are
 * adopted on the first get or contains for their key.
 */
package com.mivaro.phonesecurity.privacy.images.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DiskLruCache {
    /**
     * Access-ordered, so each get moves its key to the end and the first entry in iteration is the
     * least recently used.
     */
    private final Map entries;
    private final int maxCount;
    private long maxSize;
    private final File directory;
    /**
     * Derived counters: entryCount mirrors entries.size(), and cacheSize is the running sum of
     * indexed file lengths in bytes.
     */
    private int entryCount = 0;
    private int cacheSize = 0;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 70;


    private DiskLruCache(Context context, File cacheDir, long maxdiskSize) {
        this.entries = Collections.synchronizedMap(new LinkedHashMap(32, 0.75F, true));
        this.directory = cacheDir;
        this.maxSize = maxdiskSize;
        this.maxCount = context.getResources().getInteger(R.integer.lru_max_cache_item);
    }

    public static DiskLruCache open(Context context, File cacheDir, long maxdiskSize) {
     
        // mkdir creates only the last directory level; if the parent is missing, the checks below
        // fail and null is returned.
        if(!cacheDir.exists()){
            cacheDir.mkdir();
        }
     
        // Free space must exceed maxdiskSize, not merely equal it.
        boolean b = cacheDir.isDirectory() && cacheDir.canWrite()
                && (PrivacyFileUtils.getAvailableSpace(cacheDir) > maxdiskSize);
        return b ? new DiskLruCache(context, cacheDir, maxdiskSize) : null;
    }

    
    public static File getCacheFile(Context context, String uniqueName) {
        final String stateExternal = Environment.getExternalStorageState();
        final String cachePath;
        // The external cache is used when external storage is mounted or built in; only removable
        // storage that is not mounted falls back to the app's internal cache dir.
        if (Environment.MEDIA_MOUNTED.equals(stateExternal) ||
            !PrivacyFileUtils.isStorageRemovable()) {
            cachePath = PrivacyFileUtils.getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    
      private static String buildPath(File directory, String key) {
          return directory.getAbsolutePath() + File.separator + key;
      }
      
    private void putEntry(String key, String path) {
        this.entries.put(key, path);
        this.entryCount = this.entries.size();
        // The file must already be written, because its length is read here to grow cacheSize.
        this.cacheSize = (int) ((long) this.cacheSize + (new File(path)).length());
    }

    private boolean writeBitmap(Bitmap bitmap, String path) throws IOException {
        OutputStream os = null;
        boolean success = false;
        try {
            // Uses an 8 KB buffer. The stream is closed in finally even if compress throws, and
            // the return value is compress's success flag.
            os = new BufferedOutputStream(new FileOutputStream(path), 8192);
            success = bitmap.compress(this.compressFormat, this.quality, os);
        } finally {
        	if(os != null){
        		os.close();
        	}
        }

        return success;
    }

    public final Bitmap get(String key) {
        Bitmap newbitmap = null;
        // Holding the map lock orders reads against put and clear, and the map lookup also
        // refreshes this key's recency.
        synchronized (this.entries) {
            String filePath = (String) this.entries.get(key);
            if (filePath != null) {
                SystemUtils.logDebug("DiskLruCache",
                        "Disk cache hit: " + filePath);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                File file = new File(filePath);
                long fileSize = file.length();
                SystemUtils.logDebug("DiskLruCache" + "file length =  "
                        + fileSize);
                int inSampleSize = 1;
                // The sample size grows with file size: up to 128 KB gives 1, up to 512 KB gives
                // 2, up to 1 MB gives 4, up to 2 MB gives 8, and anything larger gives 16. A 700
                // KB file gets 4 and decodes at a quarter of its width and height.
                if (fileSize <= 128 * 1024) {
                    inSampleSize = 1;
                } else if (fileSize > 128 * 1024 && fileSize <= 512 * 1024) {
                    inSampleSize = 2;
                } else if (fileSize > 512 * 1024 && fileSize <= 1024 * 1024) {
                    inSampleSize = 4;
                } else if (fileSize > 1024 * 1024 && fileSize <= 2048 * 1024) {
                    inSampleSize = 8;
                } else {
                    inSampleSize = 16;
                }
                opts.inSampleSize = inSampleSize;
                SystemUtils.logDebug("DiskLruCache" + "opts.inSampleSize " + opts.inSampleSize);
                opts.inJustDecodeBounds = false;
                opts.inDither = false;       
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                newbitmap = BitmapFactory.decodeFile(filePath, opts);
            } else {
                String existingFilePath = buildPath(this.directory, key);
                File existingFile = new File(existingFilePath);
                // A file left from earlier use is indexed now and decoded at full size, without
                // the sampling above; a missing file yields null.
                if (existingFile.exists()) {
                    this.putEntry(key, existingFilePath);
                    SystemUtils.logDebug("DiskLruCache",
                            "Disk cache hit (existing file)");
                    newbitmap = BitmapFactory.decodeFile(existingFilePath);
                }
            }
        }
       
        return newbitmap;
    }

    /**
     * Deletes the files and empties the index and counters.
     */
    public final void clear() {
        synchronized (this.entries) {
            // listFiles returns null when the directory cannot be listed; then nothing is deleted,
            // but the index and counters are still reset.
            File[] files = this.directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            this.entries.clear();
            this.entryCount = 0;
            this.cacheSize = 0;
        }
    }

    public final void setCompression(Bitmap.CompressFormat format,
                                     int quality) {
        this.compressFormat = format;
        this.quality = quality;
    }

    public final void put(String key, Bitmap bitmap) {
        synchronized (this.entries) {
            // An existing key is never rewritten, so the first bitmap stored for it stays.
            if (this.entries.get(key) == null) {
                try {
                    String file = buildPath(this.directory, key);
                    if (writeBitmap(bitmap, file)) {
                        this.putEntry(key, file);
                        int leastRecentlyUsedIndex = 0;

                        // At most four eldest files are removed per put, so one put can leave the
                        // cache over its count or size limit; later puts continue trimming.
                        while (leastRecentlyUsedIndex < 4
                                && (this.entryCount > this.maxCount || (long) this.cacheSize > this.maxSize)) {
                            // The head of the access-ordered map is the least recently used entry.
                            // Its length is read before deletion so cacheSize drops by the right
                            // amount.
                            Map.Entry eldest = (Map.Entry) this.entries.entrySet().iterator().next();
                            File eldestFile = new File((String) eldest.getValue());
                            long eldestFileSize = eldestFile.length();
                            this.entries.remove(eldest.getKey());
                            eldestFile.delete();
                            this.entryCount = this.entries.size();
                            this.cacheSize = (int) ((long) this.cacheSize - eldestFileSize);
                            SystemUtils.logDebug(
                                    "DiskLruCache",
                                    "flushCache - Removed cache file, "
                                            + eldestFile + ", "
                                            + eldestFileSize);
                            ++leastRecentlyUsedIndex;
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Write errors are only logged. The key stays unindexed, so a later put for it
                    // writes again.
                    SystemUtils.logDebug("DiskLruCache",
                            "Error in put: " + e.getMessage());
                } catch (IOException e) {
                    SystemUtils.logDebug("DiskLruCache",
                            "Error in put: " + e.getMessage());
                }
            }
        }
    }


    public final boolean contains(String key) {
        boolean contained = true;
        // A key counts as contained when it is indexed or when its file exists in the directory;
        // in the second case it is indexed here.
        if (!this.entries.containsKey(key)) {
            String existingFilePath = buildPath(this.directory, key);
            File existingFile = new File(existingFilePath);
            if (existingFile.exists()) {
                this.putEntry(key, existingFilePath);
            } else {
                contained = false;
            }
        }

        return contained;
    }
    
    
    /**
     * Returns where the key's file would live, whether or not that file exists or is indexed.
     */
    public final String getPath(String key){
       return buildPath(this.directory, key);
    }
}
