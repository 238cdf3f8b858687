package com.mivaro.assistantserver.a;

import android.content.Context;
import android.util.Log;

import com.mivaro.assistantserver.AutoStartManagerServiceStub;

/**
 * The "autostart_manager_service" binder: records the auto-start events reported to it.
 */
public final class ComponentController extends AutoStartManagerServiceStub {
    public ComponentController(Context context) {
    }

    @Override
    public void recordEvent(String action, String packageName, int flags) {
        Log.i("ComponentController", "auto start " + packageName + " by " + action + " flags " + flags);
    }
}
