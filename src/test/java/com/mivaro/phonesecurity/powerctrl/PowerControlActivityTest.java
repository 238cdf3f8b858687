package com.mivaro.phonesecurity.powerctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;

import com.mivaro.phonesecurity.R;


@RunWith(RobolectricTestRunner.class)
public class PowerControlActivityTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUpHost() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        // the host has no SIM data subscription of its own
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
    }

    private PowerControlActivity open() {
        return Robolectric.buildActivity(PowerControlActivity.class).setup().get();
    }

    /** Grid cell at the given index, in the order of PowerToggleManager's ids 1..9. */
    private ImageView cell(PowerControlActivity activity, int index) {
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        return (ImageView) grid.getAdapter().getView(index, null, grid).findViewById(R.id.icon);
    }

    @Test
    public void tapOnTimeoutToggleSwitchesTheSettingWithOneShortVibration() {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        PowerControlActivity activity = open();
        ((android.view.View) cell(activity, 1).getParent()).performClick();
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(-1, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getRepeat());
    }

    @Test
    public void toggleFollowsAChangeMadeElsewhere() {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        PowerControlActivity activity = open();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 10 * 60 * 1000);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.btn_overtime_5, shadowOf(cell(activity, 1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bestSettingsTapAppliesTheSavingValueOfEveryToggle() {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        PowerControlActivity activity = open();
        activity.findViewById(R.id.bt_excellent_setting).performClick();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void batteryReadoutFollowsTheBatteryBroadcast() {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        PowerControlActivity activity = open();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals("90%", activity.batteryLevelText.getText().toString());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.image_traffic_width) * 90 / 100,
                activity.batteryIcon.getLayoutParams().width);
        assertEquals(R.drawable.traffic_green_battery, shadowOf(activity.batteryIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void toggleThatCannotAttachIsLeftOutOfTheGrid() {
        // no ACCELEROMETER_ROTATION setting: the auto-rotate toggle fails to attach
        PowerControlActivity activity = open();
        assertEquals(8, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
