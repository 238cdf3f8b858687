/*
 * Builds the seven rows of the security settings list in SNPhoneSecuritySettingActivity. Row 0
 * inflates the switch layout, stores its SlidingButton in the activity's slidingButton, calls
 * refreshChecked and attaches a ProtectionSwitchListener; rows 1 to 6 inflate the plain layout.
 * Every row gets an icon chosen by position, a title from getTitleRes, and a second line from
 * getSavedValue that shows only when it is not empty. Every call inflates a new view, so
 * convertView is never reused.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.widget.SlidingButton;

final class SettingsAdapter extends BaseAdapter {
    final SNPhoneSecuritySettingActivity settingActivity;

    SettingsAdapter(SNPhoneSecuritySettingActivity activity) {
        super();
        this.settingActivity = activity;
    }

    /**
     * Maps a row position to its stored value: 1 reads "savenumber", 3 reads "tipanswer", and any
     * other position returns null, which hides that row's second line.
     */
    private String getSavedValue(final int n) {
        String saveString = null;
        String token;
        switch (n) {
            case 1:
                saveString = PreferenceHelper.getStringPreference(
                        this.settingActivity.getApplicationContext(), "savenumber");
                break;

            case 3:
                token = PreferenceHelper.getStringPreference(
                        this.settingActivity.getApplicationContext(), "tipanswer");
                saveString = token;
                break;
            default:
                break;
        }

        return saveString;
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // The switch row is rebuilt on every call, so slidingButton always points at the newest
        // row 0 view. refreshChecked runs before the listener is attached.
        if (position == 0) {
            view = this.settingActivity.getLayoutInflater().inflate(
                    R.layout.listcontent_setting_switch, null);
            this.settingActivity.slidingButton = (SlidingButton) view
                    .findViewById(R.id.setting_item_right_setting);
            this.settingActivity.refreshChecked();
            this.settingActivity.slidingButton.setOnCheckedChangeListener(new ProtectionSwitchListener(this));
        } else {
            view = this.settingActivity.getLayoutInflater().inflate(
                    R.layout.listcontent_setting, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.setting_item_right_setting);
            // Only the last row, position 6, shows the right-hand image. Rows 1 to 5 make it
            // INVISIBLE, which hides it but keeps its space in the layout.
            if (position < 6) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        final ImageView imageView2 = (ImageView) view.findViewById(R.id.setting_item_left_imgview);
        final TextView textView = (TextView) view.findViewById(R.id.textview_setting_top);
        final TextView textView2 = (TextView) view.findViewById(R.id.textview_setting_bottom);
        int bg ;
        // Example: position 4 gets ic_notice, while 6 and any position outside 0 to 5 get
        // ic_add_sim.
        switch (position) {
            case 0:
            	bg = R.drawable.ic_lock;
                break;
            case 1:
            	bg = R.drawable.ic_modify_security;
                break;
            case 2:
            	bg = R.drawable.ic_modify_burglar;
                break;
            case 3:
            	bg = R.drawable.ic_modify_key;
                break;
            case 4:
            	bg = R.drawable.ic_notice;
                break;
            case 5:
            	bg = R.drawable.ic_memorandum;
                break;
            case 6:
            default:
            	bg = R.drawable.ic_add_sim;
                break;
        }

        imageView2.setBackgroundResource(bg);
        textView.setText(SNPhoneSecuritySettingActivity.getTitleRes(position));
        // getSavedValue runs twice, once for the text and once for the visibility. For example,
        // row 1 with no saved number becomes GONE, so only the title shows.
        textView2.setText(this.getSavedValue(position));
        if (!TextUtils.isEmpty(this.getSavedValue(position))) {
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView2.setVisibility(View.GONE);
        }

        return view;
    }
}
