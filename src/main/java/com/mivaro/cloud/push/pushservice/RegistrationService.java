/*
 * Turns incoming intents into push work. handleIntent checks the action and either starts a token
 * request through PushManager when none is stored, or maps the method extra to a register,
 * unregister, subscribe or unsubscribe request. Each request is built from the intent and run on a
 * fixed thread pool. The request objects do the work; this class only dispatches them and never
 * waits for their results.
 */
package com.mivaro.cloud.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivaro.cloud.push.pushservice.request.AppInfo;
import com.mivaro.cloud.push.pushservice.request.PushRequest;
import com.mivaro.cloud.push.pushservice.request.RegisterMethod;
import com.mivaro.cloud.push.pushservice.request.SubscribeMethod;
import com.mivaro.cloud.push.pushservice.request.UnregisterMethod;
import com.mivaro.cloud.push.pushservice.request.UnsubscribeMethod;
import com.mivaro.cloud.push.pushservice.thread.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RegistrationService {

    private static String TAG = "RegistrationService";

    private ExecutorService executor;
    private Context context;

    RegistrationService(Context context) {

        this.context = context;
        // Creating the PushManager singleton here loads the stored token before any intent is
        // handled.
        PushManager.getInstance();
        // Up to 5 requests run at once; further ones wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(5,
                new NamedThreadFactory("PushService-MethodthreadPool"));
    }

    private void submitCommand(PushRequest command) {
        // The returned Future is discarded, so an exception thrown by a request is not seen here.
        executor.submit(command);
        return;
    }

    /**
     * Returns false only for a null intent or an unknown action. A CALL action with a missing or
     * unknown method still returns true without doing anything.
     */
    public boolean handleIntent(Intent intent) {

        if (null == intent) {
            return false;
        }

        if (PushSettings.isDebugMode()) {
            Log.d(TAG, "handle intent : " + intent);
        }
        String action = intent.getAction();
        if ("com.mivaro.cloud.push.pushservice.action.TOKEN".equals(action)) {

            if (PushSettings.isDebugMode()) {
                Log.d(TAG, "receive request token action");
            }
            // Passing true keeps the requester's retry enabled; nothing starts if a token is
            // already stored.
            if (!PushManager.getInstance().hasToken()) {
                PushManager.getInstance().startConnection(context, true);
            }
        } else if ("com.mivaro.cloud.push.pushservice.action.CALL".equals(action)) {

            // Each branch calls equals on the constant, so a null method falls through every
            // branch.
            String method = intent.getStringExtra("method");
            Log.d(TAG, "receive method param is " + method);
            if ("method_register".equals(method)) {

                AppInfo appInfo = new AppInfo(intent);
                if (PushSettings.isDebugMode()) {
                    Log.d(TAG,
                            "register packageName is " + appInfo.packageName
                                    + "userId is " + appInfo.userId
                                    + "appId is " + appInfo.appId);
                }
                submitCommand(new RegisterMethod(appInfo, context));
            } else if ("method_unregister".equals(method)) {
                AppInfo appInfo = new AppInfo(intent);

                if (PushSettings.isDebugMode()) {
                    Log.d(TAG,
                            "unregister packageName is " + appInfo.packageName
                                    + "userId is " + appInfo.userId
                                    + "appId is " + appInfo.appId);
                }
                submitCommand(new UnregisterMethod(appInfo, context));
            } else if ("method_subscribe_tags".equals(method)) {
                AppInfo appInfo = new AppInfo(intent);
                // Passed on unchanged, and possibly null.
                String tags = intent.getStringExtra("tags");
                if (PushSettings.isDebugMode()) {
                    Log.d(TAG, "subscribe packageName is " + appInfo.packageName
                            + ", tags is " + tags);
                }
                submitCommand(new SubscribeMethod(appInfo, context, tags));
            } else if ("method_unsubscribe_tags".equals(method)) {
                AppInfo appInfo = new AppInfo(intent);
                String tags = intent.getStringExtra("tags");
                if (PushSettings.isDebugMode()) {
                    Log.d(TAG, "unsubscribe packageName is "
                            + appInfo.packageName + ", tags is " + tags
                            + "userId is " + appInfo.userId);
                }
                submitCommand(new UnsubscribeMethod(appInfo, context, tags));
            }
        } else {
            return false;
        }
        return true;
    }
}
