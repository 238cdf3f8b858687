/*
 * Pauses and resumes the ImageWorker's loading to follow the list's scroll state. Idle resumes and
 * fling pauses, while a touch scroll pauses only when that flag is set, which the public
 * constructor leaves false. Each callback is then passed on to an optional second listener, which
 * these constructors set to null.
 */
package com.mivaro.phonesecurity.privacy.images.loader;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Pauses image loading while the list is scrolling
 * 
 */
public final class PauseOnScrollListener implements OnScrollListener {

  private static String logTag = "PauseOnScrollListener";

  private ImageWorker loader;

  private final boolean pauseOnTouchScroll;
  private final boolean pauseOnFling;

  private final OnScrollListener externalListener;
  
  public PauseOnScrollListener(ImageWorker loader) {
    this(loader, false);
  }

  /**
   * Fling pausing is fixed on; only touch-scroll pausing comes from the argument.
   */
  private PauseOnScrollListener(ImageWorker loader, boolean pauseOnScroll) {
    this.loader = loader;
    pauseOnTouchScroll = pauseOnScroll;
    pauseOnFling = true;
    externalListener = null;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    if (externalListener != null) {
      externalListener.onScroll(view, firstVisibleItem, visibleItemCount,
          totalItemCount);
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
      // Resuming on idle lets waiting BitmapLoadTask instances continue, since they block on the
      // worker's pause flag.
      case OnScrollListener.SCROLL_STATE_IDLE:
        loader.resumeTasks();
        break;
      case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        if (pauseOnTouchScroll) {
          loader.pauseTasks();
        }
        break;
      case OnScrollListener.SCROLL_STATE_FLING:
        if (pauseOnFling) {
          loader.pauseTasks();
        }
        break;
      default:
        break;
    }
    if (externalListener != null) {
      externalListener.onScrollStateChanged(view, scrollState);
    }
  }
}
