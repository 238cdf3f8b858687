package com.mivaro.assistantserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mivaro.assistantserver.safeservice.PushCommandHandler;
import com.mivaro.assistantserver.safeservice.SafeSettingsDao;
import com.mivaro.assistantserver.safeservice.SimCardMonitor;
import com.mivaro.cloud.push.pushservice.PushConnManager;
import com.mivaro.cloud.push.pushservice.PushManager;
import com.mivaro.cloud.push.pushservice.PushService;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.push.PushServerStandIn;
import com.mivaro.standin.safecloud.SafeCloudStandIn;
import com.mivaro.standin.signin.SignInStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The stand-in servers on loopback, the app pointed at them, this device's id, and the services
 * the app starts, run as the system would run them. The app's AsyncTasks run when the test pumps;
 * stop() waits for every piece of background work the test started, so none ends in a later test.
 */
public final class ServicesHost {
    public static final String IMEI = "860000000000001";
    /** The threads the app starts by name: push link, picture upload, locate wait, wipe reboot. */
    private static final List<String> APP_THREADS =
            Arrays.asList("PushService-PushThread", "PictureUploader", "LocationWait", "Reboot");

    public final Application app = RuntimeEnvironment.getApplication();
    public final LoopbackServer server;
    public final PushServerStandIn push;
    public final SafeCloudStandIn cloud;
    public final SignInStandIn signIn;
    /** The shop accounts known to the safe cloud and the sign-in servlet. */
    public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private ServiceController<PushService> pushService;
    private ServiceController<AssistantService> assistantService;
    private final PausedExecutorService tasks = new PausedExecutorService();
    private final HashSet<Thread> earlierThreads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());

    public ServicesHost() throws Exception {
        for (Class<?> singleton : new Class<?>[] {PushManager.class, PushConnManager.class}) {
            setStatic(singleton, "instance", null);
        }
        setStatic(SimCardMonitor.class, "simCheckStopped", false);
        ((List<?>) field(PushCommandHandler.class, null, "pendingIntents")).clear();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        server = LoopbackServer.start();
        push = new PushServerStandIn(server);
        cloud = new SafeCloudStandIn(server, accounts);
        signIn = new SignInStandIn(server, accounts);
        PreferenceHelper.setStringPreference(app, "server_address", server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void join(Thread thread) throws InterruptedException {
        thread.join(30000);
        if (thread.isAlive()) {
            throw new AssertionError(thread.getName() + " outlived the test");
        }
    }

    /** Stops the push link and waits for all the background work of the test, then the stand-ins. */
    public void stop() throws Exception {
        if (pushService != null) {
            Object registration = field(PushService.class, pushService.get(), "registrationService");
            ExecutorService calls = (ExecutorService) field(registration.getClass(), registration, "executor");
            calls.shutdown();
            if (!calls.awaitTermination(30, TimeUnit.SECONDS)) {
                throw new AssertionError("push calls outlived the test");
            }
        }
        Object pushManager = field(PushManager.class, null, "instance");
        Thread tokenRequest = pushManager == null ? null : (Thread) field(PushManager.class, pushManager, "thread");
        if (tokenRequest != null) {
            join(tokenRequest);
        }
        PushConnManager.getInstance(app).stopConnection();
        settle();
        if (assistantService != null) {
            assistantService.destroy();
        }
        tasks.shutdown();
        push.stop();
        server.stop();
    }

    /**
     * Waits for the app's threads this test started, runs the queued AsyncTasks and what they post,
     * until none is left.
     */
    private void settle() throws InterruptedException {
        boolean busy = true;
        while (busy) {
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (APP_THREADS.contains(thread.getName()) && !earlierThreads.contains(thread)) {
                    join(thread);
                    busy = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            busy |= tasks.runAll() > 0;
        }
    }

    /** Stores settings as a phone bound to an account would have them. */
    public void bound(String account) {
        for (String[] setting : new String[][] {{"has_inited", "true"}, {"data_dirty", "false"},
                {"start_protect", "true"}, {"account", account}, {"unm", "13800000000"}, {"wpd", "secret"}}) {
            SafeSettingsDao.putSetting(app.getContentResolver(), setting[0], setting[1]);
        }
    }

    public PushService pushService() {
        if (pushService == null) {
            pushService = Robolectric.buildService(PushService.class).create();
        }
        return pushService.get();
    }

    public AssistantService assistantService() {
        if (assistantService == null) {
            assistantService = Robolectric.buildService(AssistantService.class).create();
        }
        return assistantService.get();
    }

    /**
     * Runs the queued AsyncTasks and the main looper for half a second, then the tasks that queued
     * meanwhile with what they post, and starts the services the app asked for.
     */
    public void pump() {
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        while (tasks.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            ComponentName target = intent.getComponent();
            Service service = target != null && target.getClassName().equals(AssistantService.class.getName())
                    ? assistantService() : pushService();
            service.onStartCommand(intent, 0, 1);
        }
    }

    public void await(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 500; i++) {
            pump();
            if (check.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next request the safe cloud got to that endpoint, skipping others. */
    public SafeCloudStandIn.Request request(String name) throws Exception {
        for (int i = 0; i < 500; i++) {
            SafeCloudStandIn.Request request = cloud.nextRequest(20);
            if (request == null) {
                pump();
            } else if (name.equals(request.name)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + name);
    }

    /** The broadcasts sent so far with that action. */
    public List<Intent> broadcasts(String action) {
        List<Intent> list = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    public String setting(String name) {
        return SafeSettingsDao.getSetting(app.getContentResolver(), name);
    }
}
