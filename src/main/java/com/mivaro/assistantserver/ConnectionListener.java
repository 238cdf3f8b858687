package com.mivaro.assistantserver;

/**
 * Told by AssistantServiceClient when the safe service binder comes and goes.
 */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}
