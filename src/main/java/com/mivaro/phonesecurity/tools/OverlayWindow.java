package com.mivaro.phonesecurity.tools;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * One full-screen window over everything else, the lock screen included, that holds the lock
 * screens' views.
 */
public final class OverlayWindow {

	private static OverlayWindow instance;

	private final WindowManager windowManager;
	private View view;
	private boolean shown = false;

	private OverlayWindow(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static synchronized OverlayWindow getInstance(Context context) {
		if (instance == null) {
			instance = new OverlayWindow(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * A view set while another is shown replaces it at the next show().
	 */
	public void setView(View view) {
		hide();
		this.view = view;
	}

	public void show() {
		if (view == null || shown) {
			return;
		}
		int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
		windowManager.addView(view, params);
		shown = true;
	}

	public void hide() {
		if (shown) {
			windowManager.removeView(view);
			shown = false;
		}
	}
}
