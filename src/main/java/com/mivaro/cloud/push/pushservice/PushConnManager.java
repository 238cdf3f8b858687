package com.mivaro.cloud.push.pushservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivaro.cloud.push.pushservice.handler.MessageHandler;
import com.mivaro.cloud.push.pushservice.handler.Packet;

import java.util.LinkedHashSet;

/**
 * Keeps the one TCP link to the push node: starts its PushThread, sends the heartbeat every
 * PushSettings.getAlarmTimeout() seconds, reconnects after a lost link (5 s, doubling up to
 * 10 min) and remembers the recent message ids so that a message sent twice is dispatched once.
 */
public final class PushConnManager {
    private static final String TAG = "PushConnManager";
    private static final int MAX_RECENT_IDS = 100;
    private static final long RETRY_DELAY = 5000L;
    private static final long MAX_RETRY_DELAY = 10 * 60 * 1000L;

    private static PushConnManager instance;

    Handler handler;
    MessageHandler connection;

    private final Context context;
    private PushThread thread;
    private boolean connecting;
    private boolean connected;
    private int retryCount;
    private final LinkedHashSet recentIds = new LinkedHashSet();
    private final Runnable cleanupRunnable = new SendTimeoutTask(this);
    private final Runnable heartbeatRunnable = new Runnable() {
        public void run() {
            if (connected && connection != null) {
                connection.sendHeartbeat();
                handler.postDelayed(this, PushSettings.getAlarmTimeout() * 1000L);
            }
        }
    };
    private final Runnable reconnectRunnable = new Runnable() {
        public void run() {
            startConnection();
        }
    };

    private PushConnManager(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized PushConnManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushConnManager(context);
        }
        return instance;
    }

    Context getContext() {
        return context;
    }

    Runnable getCleanupRunnable() {
        return cleanupRunnable;
    }

    /** Opens the link unless it is open or opening. */
    public synchronized void startConnection() {
        handler.removeCallbacks(reconnectRunnable);
        if (connecting || connected) {
            return;
        }
        connecting = true;
        thread = new PushThread(this);
        thread.start();
    }

    /** Closes the link; no reconnect follows. */
    public synchronized void stopConnection() {
        handler.removeCallbacks(reconnectRunnable);
        handler.removeCallbacks(heartbeatRunnable);
        handler.removeCallbacks(cleanupRunnable);
        if (thread != null) {
            thread.shutdown();
            thread = null;
        }
        connecting = false;
        connected = false;
    }

    public synchronized void sendMessage(Packet packet) {
        if (thread != null) {
            thread.queueMsg(packet);
        }
    }

    /** True when the id was seen among the recent messages; otherwise it is remembered. */
    public synchronized boolean checkDuplicate(String messageId) {
        if (recentIds.contains(messageId)) {
            return true;
        }
        recentIds.add(messageId);
        if (recentIds.size() > MAX_RECENT_IDS) {
            recentIds.remove(recentIds.iterator().next());
        }
        return false;
    }

    synchronized void resetRetryCount() {
        retryCount = 0;
    }

    synchronized void markConnected() {
        connected = true;
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, PushSettings.getAlarmTimeout() * 1000L);
    }

    synchronized void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /** The link broke (or an answer timed out): close it and try again later. */
    synchronized void handleDisconnected() {
        stopConnection();
        long delay = Math.min(RETRY_DELAY << Math.min(retryCount, 16), MAX_RETRY_DELAY);
        retryCount++;
        Log.i(TAG, "push link lost, reconnect in " + delay + " ms");
        handler.postDelayed(reconnectRunnable, delay);
    }
}
