/*
 * Content observer for the brightness level: it copies the level, defaulting to 30 when missing,
 * into its BrightnessController, repaints the icon and broadcasts whether the best setting holds.
 */
package com.mivaro.phonesecurity.powerctrl.toggle.impl;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

final class BrightnessObserver extends ContentObserver {
    final BrightnessController controller;

    BrightnessObserver(final BrightnessController b, final Handler h) {
        super(h);
        controller = b;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        controller.level = Settings.System.getInt(controller.resolver,
                Settings.System.SCREEN_BRIGHTNESS, 30);
        controller.item.setIcon(controller.getIcon());
        controller.notifyBestSettingsChanged(controller.isOn());
    }
}
