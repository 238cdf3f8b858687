/*
 * Turns off screen auto-rotation and reports whether it is off, using the system
 * ACCELEROMETER_ROTATION setting, where 0 means off.
 */
package com.mivaro.phonesecurity.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Auto Rotate setting
 * 
 */
final class AutoRotateSetting extends RotateSettingBase {
    
    /**
     * The superclass constructor stores context before this initializer runs, so the resolver can
     * be taken from it here.
     */
    private ContentResolver resolver = context.getContentResolver();

    /**
     * @param host settings class
     * @param context context
     */
    AutoRotateSetting(BestSettingsCardHandler host, Context context) {
        super(host, context);
    }

    @Override
    public final void disableRotation() {
        // Writing a system setting needs the app to be allowed to modify system settings.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    @Override
    public final boolean isRotationDisabled() {
        // A missing setting reads as the default 0 and so counts as disabled.
        return Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }
}
