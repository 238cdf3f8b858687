package com.mivaro.phonesecurity.settings;

import android.content.Context;

/**
 * base settings class of auto rotate
 * 
 */
abstract class RotateSettingBase {
    
    /**
     * settings Class of rotate
     */
    final BestSettingsCardHandler host;
    
    /**
     * context
     */
    protected Context context;

    /**
     * @param host settings class
     * @param context context
     */
    public RotateSettingBase(BestSettingsCardHandler host, Context context) {
        this.host = host;
        this.context = context;
    }

    /**
     * disable rotate
     */
    public abstract void disableRotation();
    
    /**
     * @return true if the rotate function was closed
     */
    public abstract boolean isRotationDisabled();
}
