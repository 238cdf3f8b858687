package com.mivaro.phonesecurity.privacy.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file scaled down by a power of two, no smaller than the requested size.
 */
public final class BitmapLoader {

    /**
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halves while both halved sides still cover the requested ones, e.g. 4000x3000 for
        // 1080x1080 gives 2.
        while (options.outHeight / (sampleSize * 2) >= reqHeight
                && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
