package com.mivaro.phonesecurity.findPhone;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;

import com.mivaro.assistantserver.AssistantServiceClient;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.FullScreenProgressDialog;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.CryptoUtils;

public final class FindPhoneSettingsFragment extends PreferenceFragment {
    Context context;
    EditText passwordEdit;
    EditText confirmEdit;
    EditText phoneEdit;
    String password;
    String accountName;
    AssistantServiceClient safeServiceManager;
    FullScreenProgressDialog progressDialog;
    Dialog dialog;
    private final int uploadWhat = 100;
    Handler timeoutHandler;
    private BroadcastReceiver resultReceiver;
    private Preference.OnPreferenceChangeListener phoneChangeListener;
    View.OnClickListener firstClickListener;
    View.OnClickListener secondClickListener;

    public FindPhoneSettingsFragment() {
        super();

        timeoutHandler = new SettingsTimeoutHandler(this);
        resultReceiver = new SettingSyncReceiver(this);
        phoneChangeListener = new PhoneNumChangeListener(this);
        firstClickListener = new PasswordOkClickListener(this);
        secondClickListener = new DialogDismissClickListener(this);
    }

    FindPhoneSettingsFragment(final byte b) {
        this();
    }

    // read encryped password
    final void loadAccountInfo() {
        password = CryptoUtils.decrypt(SettingsDb.getSetting(getActivity().getContentResolver(), "wpd"));
        accountName = SettingsDb.getSetting(getActivity().getContentResolver(), "unm");
    }

    static void dismissProgressDialog(final FindPhoneSettingsFragment fragment) {
        fragment.timeoutHandler.removeMessages(fragment.uploadWhat);
        // Dismiss the progress dialog
        if ((fragment.progressDialog != null) && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        fragment.progressDialog = null;
    }

    static void saveAccount(final FindPhoneSettingsFragment fragment, final String name, final String pwd) {
        if (fragment.safeServiceManager != null) {
            if (fragment.safeServiceManager.uploadAccount(name, CryptoUtils.encrypt(pwd))) {
                fragment.accountName = name;
                fragment.password = pwd;
                final String prompt = fragment.getActivity().getResources().getString(R.string.promt_uploading);
                fragment.progressDialog = new FullScreenProgressDialog(fragment.getActivity());
                fragment.progressDialog.setMessage(prompt);
                fragment.progressDialog.setCanceledOnTouchOutside(false);
                fragment.progressDialog.setCancelable(false);
                fragment.progressDialog.show();
                // give up waiting for the upload result after three minutes
                fragment.timeoutHandler.sendEmptyMessageDelayed(fragment.uploadWhat, 180000L);
            } else {
                SystemUtils.showToast(fragment.getActivity(), R.string.fail);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.logDebug("initSafeServiceManager");

        if (null == safeServiceManager) {
            safeServiceManager = new AssistantServiceClient(getActivity());
            safeServiceManager.bind();
        }
        SystemUtils.logDebug("initSafeServiceManager mSafeServiceManager.bindService()");

        getActivity().registerReceiver(resultReceiver, new IntentFilter("com.mivaro.phonesecurity.safe.action.RESULT"));

        context = getActivity();
        addPreferencesFromResource(R.xml.findphone_setting);

        loadAccountInfo();

        final EditTextPreference passwordPreference = (EditTextPreference) findPreference("password");
        final EditTextPreference phoneNumberPreference = (EditTextPreference) findPreference("phone_num");

        passwordPreference.setOnPreferenceClickListener(new PasswordDialogClickListener(this));

        phoneNumberPreference.setOnPreferenceChangeListener(phoneChangeListener);

        phoneNumberPreference.setOnPreferenceClickListener(new PhoneNumClickListener(this));
    }

    @Override
    public final void onDestroy() {
        dismissProgressDialog(this);
        if (null != safeServiceManager) {
            safeServiceManager.unbind();
            safeServiceManager = null;
        }
        if (null != resultReceiver) {
            getActivity().unregisterReceiver(resultReceiver);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
            final Preference preference) {
        if ("simcard".equals(preference.getKey())) {
            getActivity().setTitle(R.string.simcard_changed);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SimCardSettingsFragment()).addToBackStack(null)
                    .commit();
        } else if ("backup_command".equals(preference.getKey())) {
            getActivity().setTitle(R.string.backup_command);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BackupCommandFragment()).addToBackStack(null)
                    .commit();
        } else {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return true;
    }
}
