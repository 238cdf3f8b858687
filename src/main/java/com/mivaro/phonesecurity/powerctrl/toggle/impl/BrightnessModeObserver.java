/*
 * Content observer for the brightness-mode setting: it copies the mode (-1 if missing) into its
 * BrightnessController, repaints the icon and broadcasts whether the best setting now holds.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

final class BrightnessModeObserver extends ContentObserver {
    final BrightnessController controller;

    BrightnessModeObserver(final BrightnessController b, final Handler handler) {
        super(handler);
        controller = b;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        controller.mode = Settings.System.getInt(controller.resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        controller.item.setIcon(controller.getIcon());
        controller.notifyBestSettingsChanged(controller.isOn());
    }
}
