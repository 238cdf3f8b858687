package com.mivaro.phonesecurity.findPhone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mivaro.assistantserver.AssistantService;
import com.mivaro.assistantserver.safeservice.SafeServiceUtils;
import com.mivaro.phonesecurity.tools.CryptoUtils;
import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.safecloud.SafeCloudStandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up of the phone guard (findPhone) tests: the safe cloud stand-in, the assistant
 * service the screens bind to, and a guard that is switched on.
 */
final class FindPhoneTestSupport {
    static final String ACCOUNT = "owner@example";
    static final String ACCOUNT_PASSWORD = "secret9";
    static final String LOCK_PASSWORD = "abc123";
    static final String SECURITY_NUMBER = "13900000000";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String setting(String name) {
        return SettingsDb.getSetting(app().getContentResolver(), name);
    }

    static void setting(String name, String value) {
        SettingsDb.upsertSetting(app().getContentResolver(), name, value);
    }

    /** The safe cloud stand-in on loopback, knowing one shop account; the app is pointed at it. */
    static SafeCloudStandIn startCloud(LoopbackServer server) {
        Map<String, String> accounts = new HashMap<String, String>();
        accounts.put(ACCOUNT, ACCOUNT_PASSWORD);
        SafeCloudStandIn cloud = new SafeCloudStandIn(server, accounts);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("server_address", server.baseUrl()).commit();
        return cloud;
    }

    /** The host binds the screens' implicit intent to the app's own AssistantService. */
    static void assistantServiceBindable() {
        String action = "com.mivaro.assistantserver.AssistantService";
        IBinder binder = Robolectric.buildService(AssistantService.class, new Intent(action)).create().get()
                .onBind(new Intent(action));
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AssistantService.class),
                binder);
    }

    /** The device id the app sends to the safe cloud. */
    static String cloudDeviceId() {
        return SafeServiceUtils.buildDeviceJson(SafeServiceUtils.getDeviceId(app())).optString("deviceId");
    }

    /** Protection on: bound account, security number, lock password, settings in sync. */
    static void guardOn() {
        setting("account", ACCOUNT);
        setting("unm", SECURITY_NUMBER);
        setting("wpd", CryptoUtils.encrypt(LOCK_PASSWORD));
        setting("start_protect", "true");
        setting("has_inited", "true");
        setting("data_dirty", "false");
    }

    /**
     * Waits for the app's AsyncTasks (reports to the safe cloud) and runs what they post, so that
     * none ends in a later test.
     */
    static void settle() throws Exception {
        FutureTask<Void> last = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(30, TimeUnit.SECONDS);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
