/*
 * Loads one bitmap off the UI thread for a given image view and path, then shows it or an error
 * image on the UI thread. The background step waits while the worker's shared pause flag is set
 * and checks that the view still belongs to this task. It then reads the worker's cache by a key
 * derived from the path, falls back to the worker's own loader, and stores any result in the
 * cache. onPostExecute repeats the ownership check, so an image is set only while the view still
 * maps to this task.
 */
package com.mivaro.phonesecurity.privacy.images.loader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bitmap load task
 *
 */
final class BitmapLoadTask extends AsyncTask {
  final ImageWorker loader;

  /**
   * Held weakly so a queued task does not keep a discarded view alive; once the view is collected,
   * getTargetView returns null.
   */
  private final  WeakReference viewRef;
  String imagePath;
  private String cacheKey;
  AtomicBoolean pausedFlag;

  public BitmapLoadTask(ImageWorker loader, ImageView imageView, String data) {
    super();
    this.loader = loader;
    viewRef = new WeakReference<ImageView>(imageView);
    this.imagePath = data;
    this.cacheKey=ImageWorker.getFileName(data);
  }

  private Bitmap loadBitmap() {
    Bitmap bitmap;
    pausedFlag = loader.getPauseFlag();
    // Blocks the background thread until another thread notifies on this same flag object; an
    // interrupt while waiting ends the load with null.
    synchronized (pausedFlag) {
      if (pausedFlag.get()) {
        try {
          pausedFlag.wait();
        }catch (InterruptedException e) {
          return null;
        }
      }
    }
    // Skips all work when the view was collected or reassigned, the task was cancelled, or the
    // worker is paused.
    if (getTargetView() == null || loader.cache == null) {
      return null;
    }
    // Try to get image from the cache
    bitmap = loader.cache.getBitmap(cacheKey);
    // Checked again after the cache lookup because the view can be handed to another task in the
    // meantime.
    if (getTargetView() == null) {
      return null;
    }
    // Not cached: load it from the source path
    if(bitmap == null) {
      bitmap = loader.loadBitmap(imagePath);
    }
    // Store the bitmap in the cache
    if (loader.cache != null && bitmap != null) {
      loader.cache.addBitmap(cacheKey, bitmap);
    }
    return bitmap;
  }

  /**
   * @return the image view this task still belongs to, or null
   */
  private ImageView getTargetView() {
    ImageView imageView = null;
    if (!isCancelled() && !loader.pauseWork) {
      imageView = (ImageView)viewRef.get();
      if (imageView == null) {
        return null;
      }
      // The worker's pendingTasks map links each view to its latest task, so a mismatch means the
      // view was reused for another image.
      if (this != (BitmapLoadTask) loader.pendingTasks.get(imageView)) {
        return null;
      }
    }
    return imageView;
  }


  @Override
  protected final Object doInBackground(Object... params) {
    return loadBitmap();
  }


  @Override
  protected final void onPostExecute(Object value) {
    Bitmap bitmap = (Bitmap) value;
    ImageView imageView = getTargetView();
    if (imageView != null) {
      if (bitmap != null) {
        imageView.setImageBitmap(bitmap);
      }else{
        imageView.setImageResource(loader.errorResId);
        // The toast is created and shown only when the worker holds none, then kept in
        // loader.toast, so later failures reuse it without showing it again.
        Toast toast = loader.toast;
        if (toast == null) {
          toast = Toast.makeText(
              loader.context, R.string.text_image_damaged, Toast.LENGTH_SHORT);
          toast.show();
        }
        loader.toast = toast;
      }
    }
  }
}
