/*
 * Updates the power control screen from two broadcasts. A battery change sets the percentage text,
 * a red, yellow or green battery image whose width follows the charge, and a charging indicator. A
 * best-settings change updates the main button. The receiver writes straight into the activity's
 * views and reads its isApplying flag and toggle manager. It therefore relies on the activity,
 * which registers it in onResume after onCreate has bound those views.
 */
package com.mivaro.phonesecurity.powerctrl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class BatteryReceiver extends BroadcastReceiver {
    final PowerControlActivity activity;
    
    BatteryReceiver(final PowerControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // 得到电池当前状态,充电还是未充电
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // The percentage uses integer division and is 0 when either extra is missing or the
            // scale is not positive, which also avoids dividing by zero. Example: level 3 with
            // scale 5 gives 300 / 5 = 60.
            final int percent = (level < 0 || scale <= 0)? 0 : level * 100 / scale;
            activity.batteryLevelText.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
            final int id;
            // Colour bands: below 15 is red, 15 to 49 is yellow, and 50 or more is green. For
            // example, 14 is red, 15 is yellow and 50 is green.
            if (percent < 50)
                if (percent >= 15)
                    id = R.drawable.traffic_yellow_battery;
                else
                    id = R.drawable.traffic_red_battery;
            else
            	 id = R.drawable.traffic_green_battery;
            int w = activity.getResources().getDimensionPixelSize(R.dimen.image_traffic_width);
            final ViewGroup.LayoutParams lp = activity.batteryIcon.getLayoutParams();
            // The icon width scales with the charge. With a 200 px base width, 45% gives 200 * 45
            // / 100 = 90 px, and 0% gives a width of 0.
            lp.width = (w * percent) / 100;
            activity.batteryIcon.setLayoutParams(lp);
            activity.batteryIcon.setImageResource(id);
            
            final int status_id;
            switch (status) {
            // Every other status clears the icon with resource 0.
            case BatteryManager.BATTERY_STATUS_CHARGING:
            	status_id = R.drawable.ic_battery_charging;
            	break;
            default:
            	status_id = 0;
            }
            activity.batteryStatus.setBackgroundResource(status_id);
        } else if ("com.mivaro.phonesecurity.powercontrol.best_settings_changed".equals(action)){
        	final boolean is_best_settings = intent.getBooleanExtra("is_best_settings", false);
        	// While the activity is polling an apply, its run() settles the button, so this
        	// broadcast is ignored. Otherwise a true flag still shows the finished state only if
        	// every toggle is enabled.
        	if (!activity.isApplying){
        		if (!is_best_settings){
        			activity.setButtonState(R.drawable.btn_battery_needsave);
        		}else{
        			final boolean isBestMode = activity.toggleManager.allEnabled();
        			activity.setButtonState(isBestMode? R.drawable.btn_battery_over : R.drawable.btn_battery_needsave);
        		}
        	}
        }else {
            SystemUtils.logDebug((new StringBuilder("unhandled intent: ")).append(intent.getAction()).toString());
        }
    }

}
