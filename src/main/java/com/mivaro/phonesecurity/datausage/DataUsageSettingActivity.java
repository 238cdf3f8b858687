/*
 * Shows and edits the data-usage settings: an on/off switch, a monthly limit in MB, a manual usage
 * correction and a reset, with a ring gauge above them showing the month's usage. The stored
 * values are read through DataUsageUtils, which uses -1 as the "limit not set" value. onCreate
 * wires the views and preferences and then calls refreshViews, which fills every summary and calls
 * updateTrafficDisplay. That method redraws the gauge, starts the needle rotation and colors the
 * remaining-data text. Dialogs are built on first use, kept in fields, and refilled from stored
 * values each time they are shown.
 */
package com.mivaro.phonesecurity.datausage;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;
import com.mivaro.phonesecurity.tools.NotificationHelper;
import com.mivaro.preference.SNTwoStatePreference;
import com.mivaro.preference.SlidingButtonPreference;

/**
 * The Class DataUsageSettingActivity.
 */
public class DataUsageSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, View.OnClickListener{

    /** The trffic switch. */
    SlidingButtonPreference trafficSwitch;
    
    /** The month data preference. */
    private Preference monthDataPreference;
    
    /** The manual check preference. */
    private Preference manualCheckPreference;
    
    /** The clear off preference. */
    private Preference clearOffPreference;
    
    /** The month data edit. */
    EditText monthDataEdit;
    
    /** The manual check view. */
    private View manualCheckView;
    
    /** The manual check edit. */
    EditText manualCheckEdit;
    
    /** The warning dialog. */
    Dialog warningDialog = null;
    
    /** The month data dialog. */
    Dialog monthDataDialog = null;
    
    /** The manual check dialog. */
    Dialog manualCheckDialog = null;
    
    /** The clear off dialog. */
    Dialog clearOffDialog = null;
    
    /** The total traffic view. */
    private TextView totalTrafficView;
    
    /** The month used view. */
    private TextView monthUsedView;
    
    
    /** The remain text view. */
    private TextView remainTextView;
    
    /** The remain numeric view. */
    private TextView remainNumericView;
    
    /** The circle animation view. */
    ImageView circleAnimationView;
    
    /** The traffic view. */
    TrafficView trafficView;
    
    /** The rotate animation. */
    private RotateAnimation rotateAnimation;
    
    /** The data limit mb. */
    private int dataLimitMb;
    
    /** The month usage bytes. */
    private long monthUsageBytes;
    
    /** The usage ratio. */
    private float usageRatio;
    
    /** The sweep angle. */
    private float sweepAngle = 0;
    
    /** The last month used. */
    private long lastMonthUsed = 0;
    
    /** The last month used str. */
    private String lastMonthUsedStr = "";
    
    /** The update handler. */
    final Handler updateHandler = new RefreshHandler(this);

    @Override
    public final void onClick(final View v) {

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The preference XML must be added before setContentView so that findPreference below can
        // resolve the keys.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.datausage_setting);
        setContentView(R.layout.activity_data_usage_setting);
        setTitle(R.string.data_usage_setting);
        // Shows the Up arrow; onOptionsItemSelected handles its android.R.id.home press by
        // finishing the activity.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
        trafficView = (TrafficView)findViewById(R.id.circle_traffic);
        remainTextView = (TextView)findViewById(R.id.remain_text);
        remainNumericView = (TextView)findViewById(R.id.remain_numeric);
        circleAnimationView = (ImageView)findViewById(R.id.circleAnimation);
        // ImageView.setAlpha(int) takes 0 to 255, so 100 leaves the rotating overlay partly
        // transparent.
        circleAnimationView.setAlpha(100);

        // find preferences
        trafficSwitch = (SlidingButtonPreference)findPreference("traffic_switch");
        // The switch's on state and title come from the stored flag; the title names the action a
        // tap would take, so an enabled switch reads "turn off".
        if(DataUsageUtils.isDataUsageEnabled(this)){
            ((SNTwoStatePreference)trafficSwitch).setSwitchState(true);
            trafficSwitch.setTitle(R.string.data_usage_turn_off);
        }
        else{
            ((SNTwoStatePreference)trafficSwitch).setSwitchState(false);
            trafficSwitch.setTitle(R.string.data_usage_turn_on);
        }
        trafficSwitch.setOnPreferenceChangeListener(this);
        monthDataPreference = (Preference)findPreference("set_month_data");
        // -1 is the stored value for "no limit set"; any other value is shown with an MB suffix,
        // for example "500MB".
        if(DataUsageUtils.getMonthData(getApplicationContext()) != -1){
            monthDataPreference.setSummary(DataUsageUtils.getMonthData(getApplicationContext()) + "MB");
        }
        else{
            monthDataPreference.setSummary(R.string.data_month_not_set);
        }
        manualCheckPreference = (Preference)findPreference("manual_check");
        // A null check time means no manual correction has been made yet.
        if(DataUsageUtils.getManualCheckTime(getApplicationContext()) != null){
            manualCheckPreference.setSummary(DataUsageUtils.getManualCheckTime(getApplicationContext()));
        }
        else{
            manualCheckPreference.setSummary(R.string.data_manually_not_check);
        }
        
        totalTrafficView = (TextView)findViewById(R.id.traffic_total);
        monthUsedView = (TextView)findViewById(R.id.month_used);
        clearOffPreference = (Preference)findPreference("traffic_clear_off");
        // Built only once. Its OK, Cancel and back-key cancel each go to a listener object that
        // holds this activity, so those listeners can act on its state.
        if(warningDialog == null){
            warningDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_title)
                    .setMessage(R.string.msg_msgtip)
                    .setPositiveButton(android.R.string.ok, new DisableDataUsageClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new EnableDataUsageClickListener(this))
                    .create();
            warningDialog.setOnCancelListener(new EnableDataUsageCancelListener(this));
        }
        // Runs after every view and preference field above is assigned, because refreshViews and
        // updateTrafficDisplay dereference all of them.
        refreshViews();

    }

    /**
     * Refresh ui.
     */
    final void refreshViews(){

        if(DataUsageUtils.isDataUsageEnabled(getApplicationContext())){
            trafficSwitch.setTitle(R.string.data_usage_turn_off);
            ((SNTwoStatePreference)trafficSwitch).setSwitchState(true);
        }
        else{
            trafficSwitch.setTitle(R.string.data_usage_turn_on);
            ((SNTwoStatePreference)trafficSwitch).setSwitchState(false);
        }
        if(DataUsageUtils.getManualCheckTime(getApplicationContext()) != null){
            manualCheckPreference.setSummary(DataUsageUtils.getManualCheckTime(getApplicationContext()));
        }
        else{
            manualCheckPreference.setSummary(R.string.data_manually_not_check);
        }
        if(DataUsageUtils.getMonthData(getApplicationContext()) != -1){
            monthDataPreference.setSummary(DataUsageUtils.getMonthData(getApplicationContext()) + "MB");
            totalTrafficView.setText(DataUsageUtils.getMonthData(getApplicationContext()) + "MB");
        }
        else{
            monthDataPreference.setSummary(R.string.data_month_not_set);
            totalTrafficView.setText(R.string.traffic_display_error);
        }
        
        // Caches the raw byte count and its formatted text so that onResume can tell whether
        // anything visible changed.
        lastMonthUsed = DataUsageUtils.getMonthUsage(getApplicationContext());
        lastMonthUsedStr = MemoryUtils.formatSizeWithUnit(lastMonthUsed, 1);
        monthUsedView.setText(lastMonthUsedStr);
        updateTrafficDisplay();
    }
    
    /**
     * Update traffic display.
     */
    private void updateTrafficDisplay(){
        dataLimitMb = DataUsageUtils.getMonthData(getApplicationContext());
        monthUsageBytes = DataUsageUtils.getMonthUsage(getApplicationContext());
        // The limit is converted from MB to bytes with 2^20. For example, a 500 MB limit with 100
        // MiB used gives 524288000 - 104857600 = 419430400 bytes. When the limit is -1 the result
        // is negative.
        long remainBytes = (long)(dataLimitMb * Math.pow(2, 20)) - monthUsageBytes;
        // Passes the MB limit and the byte usage to the gauge, and then posts a message with what
        // = 1 to updateHandler.
        trafficView.setUsage(dataLimitMb, monthUsageBytes); 
        Message updateMsg = new Message();
        updateMsg.what = 1;
        updateHandler.sendMessage(updateMsg);
        
        if(-1 == dataLimitMb){
            usageRatio = 0;
        }
        else{
            
            // Bytes are divided by 1048576 to get MB and then by the limit, and the result is
            // clamped at 1. For example, 250 MB used of 500 gives 0.5. A 0 limit is not caught
            // here, so the ratio can become infinite and is then clamped to 1.
            usageRatio = monthUsageBytes*1.0f/1048576.0f/dataLimitMb;
            if(usageRatio > 1){
                usageRatio = 1f;
            }
        }
        // The needle sweeps at most 280 degrees. A ratio of 0.5 gives 140 degrees.
        sweepAngle = usageRatio * 280;
        // 旋转动画  
        int mImageViewWidth = getResources().getDimensionPixelSize(R.dimen.traffic_view_size);
        // This constructor takes absolute pivot coordinates, so the rotation centers on half of
        // traffic_view_size in pixels.
        rotateAnimation = new RotateAnimation(
                0, sweepAngle,
                (mImageViewWidth / 2),
                (mImageViewWidth / 2));
        rotateAnimation.setDuration(1000);  
        // fillAfter keeps the overlay at its final angle after the one-second rotation instead of
        // snapping back to 0.
        rotateAnimation.setFillAfter(true); 
        circleAnimationView.startAnimation(rotateAnimation); 
        
        String displayRemainBytes = MemoryUtils.formatSizeWithUnit(remainBytes, 1);
        // The last two characters are treated as the unit. When the whole string is longer than
        // six characters, a line break goes between number and unit, so "123.4MB" becomes "123.4"
        // over "MB".
        String numericString = displayRemainBytes.substring(0, displayRemainBytes.length() - 2);
        String unitString = displayRemainBytes.substring(displayRemainBytes.length() - 2, displayRemainBytes.length());
        if(displayRemainBytes.length() > 6 ){
            displayRemainBytes = numericString + "\n" + unitString;
        }
        
        remainNumericView.setText(displayRemainBytes);
        // A 0 or unset limit replaces the remaining-data text set just above with the "unset"
        // string and hides the label.
        if(dataLimitMb==0||dataLimitMb==-1){
            remainTextView.setVisibility(View.GONE);
            remainNumericView.setText(R.string.traffic_unset);
            remainNumericView.setTextColor(getResources().getColor(R.color.remain_data_normal));
        } else if(remainBytes<=0){
            remainTextView.setText(R.string.traffic_over);
            remainTextView.setVisibility(View.VISIBLE);
            remainTextView.setTextColor(getResources().getColor(R.color.remain_data_warning));
            remainNumericView.setTextColor(getResources().getColor(R.color.remain_data_warning));
        } else {
            remainTextView.setText(R.string.traffic_remain);
            remainTextView.setVisibility(View.VISIBLE);
            // A positive remainder of up to 1053818 bytes still uses the warning color; anything
            // larger uses the normal color.
            if(remainBytes<=1053818){
                remainTextView.setTextColor(getResources().getColor(R.color.remain_data_warning));
                remainNumericView.setTextColor(getResources().getColor(R.color.remain_data_warning));
            }else{
                remainTextView.setTextColor(getResources().getColor(R.color.remain_data_normal));   
                remainNumericView.setTextColor(getResources().getColor(R.color.remain_data_normal));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button 
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String prefKey = preference.getKey();
        // Only the traffic_switch key is handled. Turning it on takes effect at once: the flag is
        // stored and notification 4 is updated. Turning it off only shows the warning dialog, and
        // the flag is left unchanged here.
        if (preference instanceof SlidingButtonPreference && "traffic_switch".equals(prefKey)) {
            if((Boolean)newValue){
                trafficSwitch.setTitle(R.string.data_usage_turn_off);
                ((SNTwoStatePreference)trafficSwitch).setSwitchState(true);
                DataUsageUtils.setDataUsageSwitch(this, true);
                NotificationHelper.updateNotification(getApplicationContext(), 4, R.string.notification_open_datausage);
            }
            else{
                warningDialog.show();
            }
        }
        // Returning true lets the preference record the new value in every case, including an
        // "off" change that is still waiting on the dialog.
        return true;
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        
        // A tap on the switch is left to the default handling, which fires onPreferenceChange.
        if(preference == trafficSwitch){
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        else if(preference == monthDataPreference){
            // On first use, the layout is inflated with the decor view as parent for its layout
            // params and attachToRoot false, then the dialog is built.
            if(monthDataDialog == null){
                View setDataView = getLayoutInflater().inflate(R.layout.dialog_datausage_set_monthdata, (ViewGroup)getWindow().getDecorView(), false);
                monthDataEdit = (EditText)setDataView.findViewById(R.id.alertdialog_edittext);
                monthDataDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.msg_monthdata_title)
                .setView(setDataView)
                .setPositiveButton(android.R.string.ok, new MonthLimitClickListener(this))
                .setNegativeButton(android.R.string.cancel, new ClearInputClickListener(this))
                .setOnCancelListener(new ClearInputCancelListener(this))
                .create();
                // The dialog must be shown before getButton, because AlertDialog creates its
                // buttons only when it is first shown.
                monthDataDialog.show();
                int monthData = DataUsageUtils.getMonthData(getApplicationContext());
                // The field is blank when no limit is stored. Otherwise it holds the limit, with
                // the cursor placed at its end.
                monthDataEdit.setText(monthData==-1?"":String.valueOf(monthData));
                final Button postButton = ((AlertDialog)monthDataDialog).getButton(Dialog.BUTTON_POSITIVE);
                // The OK button starts out clickable only when a limit already exists. The button
                // is also passed to MonthLimitTextWatcher together with this activity.
                if(monthData!=-1){
                    monthDataEdit.setSelection(String.valueOf(monthData).length());
                    postButton.setClickable(true);
                }
                else{
                    postButton.setClickable(false);
                }
                monthDataEdit.addTextChangedListener(new MonthLimitTextWatcher(this, postButton));
            }
            else{
                // Reuses the stored dialog and EditText. The text is reset to the saved limit so
                // that an earlier unsaved edit does not reappear.
                int monthData = DataUsageUtils.getMonthData(getApplicationContext());
                monthDataEdit.setText(monthData==-1?"":String.valueOf(monthData));
                if(monthData!=-1){
                    monthDataEdit.setSelection(String.valueOf(monthData).length());
                }
                monthDataDialog.show();
            }
        }
        else if(preference == manualCheckPreference){
            if(manualCheckDialog == null){
                manualCheckView = getLayoutInflater().inflate(R.layout.dialog_datausage_manual_check, (ViewGroup)getWindow().getDecorView(), false);
                manualCheckEdit = (EditText)manualCheckView.findViewById(R.id.alertdialog_edittext);
                long monthUsed = DataUsageUtils.getMonthUsage(getApplicationContext());
                // The field is prefilled with the current month usage formatted by
                // formatCacheSize, which is a different formatter from the gauge's
                // formatSizeWithUnit.
                manualCheckEdit.setText(MemoryUtils.formatCacheSize(monthUsed));
                manualCheckDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.msg_remaindata_title)
                .setView(manualCheckView)
                .setPositiveButton(android.R.string.ok, new TrafficLimitConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new ClearTextClickListener(this))
                .setOnCancelListener(new ClearTextCancelListener(this))
                .create();
                manualCheckDialog.show();
                final Button postButton = ((AlertDialog)manualCheckDialog).getButton(Dialog.BUTTON_POSITIVE);
            }
            else{
                // Refreshed from storage on every show, as with the monthly-limit dialog.
                long monthUsed = DataUsageUtils.getMonthUsage(getApplicationContext());
                manualCheckEdit.setText(MemoryUtils.formatCacheSize(monthUsed));
                manualCheckDialog.show();
            }
        }
        else if(preference == clearOffPreference){
            // The reset confirmation has no inputs, so it is built once and then only shown again.
            if(clearOffDialog == null){
                clearOffDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.msg_clearoff_title)
                .setMessage(R.string.msg_clearoff_msg)
                .setPositiveButton(android.R.string.ok, new ResetDataUsageClickListener(this))
                .setNegativeButton(android.R.string.cancel, new EmptyClickListener(this))
                .create();
                
            }
            clearOffDialog.show();
        }
        // Reached after any of the branches above, so every click also goes through the default
        // PreferenceActivity handling.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Usage can change while the activity is paused. The byte count is compared first, and the
        // more costly display update runs only when the formatted text also differs.
        final long monthUsed = DataUsageUtils.getMonthUsage(getApplicationContext());
        if(lastMonthUsed!=monthUsed){
            String monthUsedStr = MemoryUtils.formatSizeWithUnit(monthUsed, 1);
            // Two different byte counts can format the same, for example both as "1.2MB". Skipping
            // that case avoids restarting the needle animation for no visible change.
            if(!lastMonthUsedStr.equals(monthUsedStr)){
                monthUsedView.setText(monthUsedStr);
                updateTrafficDisplay();
                lastMonthUsedStr = monthUsedStr;
            }
            // Updated even when the text matched, so the next resume compares against the latest
            // count.
            lastMonthUsed = monthUsed;
        }
        SystemUtils.collapseStatusBar(this);
    }
    
}
