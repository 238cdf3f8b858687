/*
 * Screen-brightness switch that cycles automatic, then manual 30, 102 and 255, then automatic
 * again. mode and level cache the system settings; two content observers refresh them on outside
 * changes, repainting the icon and broadcasting whether manual level 30, the best battery setting,
 * holds. After attach or toggle, run is posted to apply the cached values to this activity's
 * window.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;

/**
 * 屏幕亮度控制
 */
public final class BrightnessController extends ToggleController implements DialogInterface.OnClickListener,
        Runnable {

    //级别 3： 0-30  					重度减灯
    //级别2： 30 -  102			轻度减灯
    // 级别1：102-255   恢复亮度（100%）
    //自动亮度：手机自带的环境感应器
    ContentResolver resolver;
    /**
     * -1 until attach reads the mode, and whenever the setting is missing.
     */
    int mode = -1;
    int level = 0;
    private Handler handler = new Handler();
    private ContentObserver brightnessObserver = new BrightnessObserver(this, handler);
    private ContentObserver modeObserver = new BrightnessModeObserver(this, handler);
    private WindowManager.LayoutParams layoutParams;

    public BrightnessController(final ToggleItem item) {
        super(item);
    }

    private static void setAutoBrightness(final ContentResolver cr, final boolean onoff) {
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                onoff ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                        : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Any pending run is removed before posting, so several calls within 45 ms apply the window
     * brightness once; detach nulls the handler, so a call after it creates a new one.
     */
    private void scheduleUpdate() {
        Handler h = handler;
        if (h == null) {
            h = new Handler();
            handler = h;
        }
        h.removeCallbacks(this);
        h.postAtTime(this, SystemClock.uptimeMillis() + 45);
    }

    private void saveBrightness() {
        int n = level;
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, n);
    }

    @Override
    public final void attach(final PowerControlActivity a) {
        this.activity = a;
        resolver = activity.getContentResolver();
        mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        level = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        resolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false,
                brightnessObserver);
        resolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false,
                modeObserver);
        scheduleUpdate();
    }

    @Override
    public final void detach() {
        // Stores the cached level in the system setting even in automatic mode, before the
        // observers are removed.
        saveBrightness();
        resolver.unregisterContentObserver(brightnessObserver);
        resolver.unregisterContentObserver(modeObserver);
        // Dropping the handler and cached window parameters makes the next attach start fresh;
        // scheduleUpdate recreates the handler.
        handler = null;

        layoutParams = null;
        resolver = null;
    }

    @Override
    protected final int getIcon() {
        int res = 0;
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            res = R.drawable.btn_brightness;
        } else if (level <= 30) {
            res = R.drawable.btn_brightness_1;
        } else if (level > 30 && level <= 102) {
            res = R.drawable.btn_brightness_2;
        } else if (level >= 102) {
            res = R.drawable.btn_brightness_3;
        }
        return res;
    }

    @Override
    public final boolean isOn() {
        return (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                && (level == 30);
    }

    //循环模式：自动-》最低-》中等-》最亮-》自动.........
    @Override
    public final void toggle() {
        // Re-reads both settings first, so the cycle starts from the real system values even if an
        // observer has not fired yet.
        mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        level = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);

        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
            setAutoBrightness(resolver, false);
            level = 30;
            saveBrightness();
        } else if (level <= 30) {
            level = 102;
            saveBrightness();
        } else if (level > 30 && level <= 102) {
            level = 255;
            saveBrightness();
        } else if (level >= 102) {
            mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            // In automatic mode the level field is set to 102 only locally; it is not written to
            // the setting here.
            level = 102;
            setAutoBrightness(resolver, true);
        }

        item.setIcon(getIcon());
        notifyBestSettingsChanged(isOn());
        scheduleUpdate();
    }

    @Override
    public final void resetToDefault() {
        // Forces manual mode at level 30, which isOn treats as the best setting; unlike toggle it
        // does not post run or broadcast directly.
        mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        level = 30;
        setAutoBrightness(resolver, false);
        saveBrightness();
        item.setIcon(getIcon());
    }

    @Override
    public final void onClick(final DialogInterface d, final int which) {
        // Only the positive button writes manual mode and the cached level; any button dismisses
        // the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            saveBrightness();
        }
        d.dismiss();
    }

    @Override
    public final void run() {
        WindowManager.LayoutParams lp = layoutParams;
        if (lp == null) {
            lp = activity.getWindow().getAttributes();
            layoutParams = lp;
        }
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Scales the 0 to 255 setting to the window's 0 to 1 range: level 30 gives about
            // 0.118, 255 gives 1.0.
            lp.screenBrightness = level / 255.0F;
        }
        activity.getWindow().setAttributes(lp);
    }

}
