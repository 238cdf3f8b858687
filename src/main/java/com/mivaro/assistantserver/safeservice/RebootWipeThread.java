package com.mivaro.assistantserver.safeservice;

import android.os.RecoverySystem;

import java.io.IOException;

/**
 * Factory reset: reboots into recovery, which wipes the user data (system uid only).
 */
final class RebootWipeThread extends Thread {
    private final PushCommandHandler owner;

    RebootWipeThread(PushCommandHandler owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            RecoverySystem.rebootWipeUserData(owner.context);
        } catch (IOException e) {
            SafeServiceUtils.logException(e);
        }
    }
}
