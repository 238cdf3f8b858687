/*
 * A memory LRU for ImageCache that measures each bitmap in bytes, so the limit given to the
 * constructor is a byte budget.
 */
package com.mivaro.phonesecurity.privacy.images.loader;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

final class MemoryLruCache extends LruCache{

final ImageCache owner;

MemoryLruCache(ImageCache owner, int size){
   super(size);
   this.owner = owner;
}

@Override
protected final int sizeOf(Object key, Object value) {
   Bitmap bitmap = (Bitmap)value;
   int size;
   // getByteCount needs API 12; before that, row bytes times height gives the same count.
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      size = bitmap.getByteCount();
   } else {
      size = bitmap.getRowBytes() * bitmap.getHeight();
   }
   return size;
   }
}
