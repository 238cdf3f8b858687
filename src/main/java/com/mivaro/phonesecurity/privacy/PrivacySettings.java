/*
 * Privacy settings screen built from the privacy_setting preference XML. On each resume it looks
 * up its preference entries, attaches click and change listeners, and syncs the virtual-password
 * switch and title with the stored virtual password. Static helpers report whether a security
 * question or a secure number is stored and show a dialog when one is missing.
 */
package com.mivaro.phonesecurity.privacy;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.preference.SlidingButtonPreference;

/**
 * 隐私设置页面
 */
public class PrivacySettings extends PreferenceActivity {

    PreferenceScreen changePasswordPref;
    PreferenceScreen secureQuestionPref;
    PreferenceScreen secureNumberPref;
    PreferenceScreen virtualPasswordPref;
    Context context;
    /**
     * Starts false and is set true in onResume when a virtual password is stored.
     */
    Boolean virtualPasswordOn;
    SlidingButtonPreference virtualSwitch;

    /**
     * Both listeners are created once per activity and receive it as their argument; onResume
     * reattaches the same instances each time.
     */
    public PrivacySettings() {
        this.virtualPasswordOn = false;
        this.virtualSwitchListener = new VirtualSwitchChangeListener(this);
        this.preferenceClickListener = new ProtectQuestionClickListener(this);
    }

    private Preference.OnPreferenceChangeListener virtualSwitchListener;
    private Preference.OnPreferenceClickListener preferenceClickListener;

    /**
     * 提示密保问题（type 为 0）或安全号码尚未设置
     */
    static void showSecureNotSetDialog(final PrivacySettings settings, final int type) {
        // Type 0 selects the security-question texts, and any other value selects the
        // secure-number texts. The OK button passes the same choice on to
        // ProtectChangeDialogListener.
        boolean isQuestion;
        if (type == 0) {
            isQuestion = true;
        } else {
            isQuestion = false;
        }
        final int title = isQuestion ? R.string.title_change_secure_question : R.string.title_change_secure_number;
        final int message = isQuestion ? R.string.message_secure_question_not_set : R.string.message_secure_number_not_set;
        new AlertDialog.Builder(settings).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new ProtectChangeDialogListener(settings, isQuestion))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(settings)).create().show();
    }

    /**
     * Counts as set only when both the question and its answer are non-empty, so a stored question
     * with an empty answer returns false.
     */
    static boolean isSecureQuestionSet(final PrivacySettings settings) {
        final String question = PreferenceHelper.getStringPreference(settings, "privacy_contacts_tip_question");
        final String answer = PreferenceHelper.getStringPreference(settings, "privacy_contacts_tip_answer");
        return !TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer);
    }

    /**
     * True only when a non-empty secure number is stored.
     */
    static boolean isSecureNumberSet(final PrivacySettings settings) {
        return !TextUtils.isEmpty(PreferenceHelper.getStringPreference(settings, "privacy_contacts_secure_number"));
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.context = (Context) this;
        this.setTitle(R.string.title_privacy_contacts_settins);
        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(12);
        }
        this.addPreferencesFromResource(R.xml.privacy_setting);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean b = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                this.finish();
                break;
            }
            default: {
                b = super.onOptionsItemSelected(menuItem);
                break;
            }
        }
        return b;
    }

    /**
     * Preference lookups and listener wiring happen here, so they are redone every time the screen
     * comes back.
     */
    public void onResume() {
        final ListView listView = this.getListView();
        if (listView != null) {
            // Removes the list's padding on every resume.
            listView.setPadding(0, 0, 0, 0);
        }
        this.changePasswordPref = (PreferenceScreen) this.findPreference("change_password");
        (this.secureQuestionPref = (PreferenceScreen) this.findPreference("change_secure_question")).setOnPreferenceClickListener(this.preferenceClickListener);
        (this.secureNumberPref = (PreferenceScreen) this.findPreference("change_secure_number")).setOnPreferenceClickListener(this.preferenceClickListener);
        // With no stored virtual password, the is_virtual_on flag is forced to false and the
        // switch is unchecked, so the switch cannot show on without a virtual password. Otherwise
        // the switch shows the stored flag, which defaults to false.
        if (!TextUtils.isEmpty((CharSequence) PreferenceHelper.getStringPreference(this.getApplication(), "privacy_contacts_password_virtual"))) {
            this.virtualPasswordOn = true;
        }
        this.virtualSwitch = (SlidingButtonPreference) this.findPreference("virtual_switch");
        if (!this.virtualPasswordOn.booleanValue()) {
            PreferenceHelper.setBooleanPreference(this.context, "is_virtual_on", false);
            this.virtualSwitch.setCheckedState(false);
        } else {
            this.virtualSwitch.setCheckedState(PreferenceHelper.getBooleanPreference(this.context, "is_virtual_on", false));
        }
        this.virtualSwitch.setOnPreferenceChangeListener(this.virtualSwitchListener);
        (this.virtualPasswordPref = (PreferenceScreen) this.findPreference("virtual_password")).setTitle(this.getString(this.virtualPasswordOn ? R.string.title_modifi_virtual_password : R.string.title_set_virtual_password));
        // The base onResume runs after all of this setup.
        super.onResume();
    }
}
