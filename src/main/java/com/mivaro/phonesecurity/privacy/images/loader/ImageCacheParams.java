/*
 * Holds ImageCache settings. The defaults are 5 × 1024 × 1024 bytes of memory and 10 × 1024 × 1024
 * bytes of disk, JPEG at quality 70, both caches enabled and no clearing at start.
 */
package com.mivaro.phonesecurity.privacy.images.loader;

import android.graphics.Bitmap;

public final class ImageCacheParams {
    public int memCacheSize;
    public int diskCacheSize;
    public Bitmap.CompressFormat compressFormat;
    public int quality;
    public boolean memCacheEnabled;
    public boolean diskCacheEnabled;
    public boolean clearOnInit;
    public String dirName;

    public ImageCacheParams(String dirName) {
        this.memCacheSize = 5242880;
        this.diskCacheSize = 10485760;
        this.compressFormat = ImageCache.defaultFormat;
        this.quality = 70;
        this.memCacheEnabled = true;
        this.diskCacheEnabled = true;
        this.clearOnInit = false;
        this.dirName = dirName;
    }
}
