/*
 * A two-level bitmap cache shared through a single lazily created instance: an in-memory LRU sized
 * from the device memory class, plus a DiskLruCache in the "image" cache directory. addBitmap
 * writes a bitmap to each level that lacks the key. getFromMemory reads only memory and getBitmap
 * reads only disk, so callers choose which level to ask.
 */
package com.mivaro.phonesecurity.privacy.images.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

import java.io.File;

public final class ImageCache {
    static final Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.JPEG;
    private static ImageCache instance = null;
    private LruCache memoryCache = null;
    private DiskLruCache diskCache = null;

    private ImageCache(Context context, ImageCacheParams cacheParams) {
        File diskCacheLocation = DiskLruCache.getCacheFile(context, cacheParams.dirName);
        if (cacheParams.diskCacheEnabled) {
            this.diskCache = DiskLruCache.open(context,
                    diskCacheLocation, (long) cacheParams.diskCacheSize);
            // When the disk cache cannot open, the constructor returns before the memory cache is
            // built, so both levels stay null and every lookup returns null.
            if (this.diskCache == null) {
                return;
            }

            this.diskCache.setCompression(cacheParams.compressFormat,
                    cacheParams.quality);
            if (cacheParams.clearOnInit) {
                this.diskCache.clear();
            }
        }

        if (cacheParams.memCacheEnabled) {
            this.memoryCache = new MemoryLruCache(this,
                    cacheParams.memCacheSize);
        }
    }

    public static ImageCache getInstance(Context context) {
        // The first context passed creates the instance; later calls return it whatever context
        // they pass.
        if (instance != null) {
            return instance;
        } else {
            ImageCacheParams params = new ImageCacheParams(
                    "image");
            int memClass = PrivacyFileUtils.getMemoryClassMb(context);
            // This is one third of the memory class in bytes: a 48 MB class gives 1024 × 1024 × 48
            // / 3 = 16,777,216 bytes.
            int memSize = 1024 * 1024 * memClass / 3;
            params.memCacheSize = memSize;
            SystemUtils.logDebug("memCacheSize:"
                    + PrivacyFileUtils.getMemoryClassMb(context));
            instance = new ImageCache(context, params);
            return instance;
        }
    }

    public final Bitmap getFromMemory(String key) {
        if (this.memoryCache != null) {
            Bitmap memBitmap = (Bitmap) this.memoryCache.get(key);
            if (memBitmap != null) {
                SystemUtils.logDebug("ImageCache", "Memory cache hit");
                return memBitmap;
            }
        }

        return null;
    }

    public final void clearAll() {
        if (this.diskCache != null) {
            this.diskCache.clear();
        }
        if (this.memoryCache != null) {
            this.memoryCache.evictAll();
        }
    }

    public final void addBitmap(String key, Bitmap bitmap) {
        // 处理NullPointerException
        if (key == null || bitmap == null) {
            return;
        }

        double bitmapsize = bitmap.getByteCount() / 1024.0;
        SystemUtils.logDebug("ImageCache" + "bitmap: " + bitmapsize);

        // An entry already in memory is left as it is rather than replaced.
        if (this.memoryCache != null && this.memoryCache.get(key) == null) {
            this.memoryCache.put(key, bitmap);
        }

        // contains may adopt a file already on disk, in which case nothing is written.
        if (this.diskCache != null && !this.diskCache.contains(key)) {
            this.diskCache.put(key, bitmap);
        }

    }

    public final Bitmap getBitmap(String key) {
        Bitmap newbitmap = null;
        if (this.diskCache != null) {
            newbitmap = this.diskCache.get(key);
        }

        return newbitmap;
    }
}
