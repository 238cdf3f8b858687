package com.mivaro.phonesecurity.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.EditBox;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsTab;
import com.mivaro.phonesecurity.privacy.images.PrivacyImageActivity;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;
import com.mivaro.preference.SlidingButtonPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class PrivacyPasswordTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();

    @Before
    public void setUp() {
        // The app's own task is in front, as when the user is inside the privacy space.
        inFront(new ComponentName(context, PrivacyMainActivity.class));
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        SystemStores.installSms(context);
    }

    /** Changed in place, since the refresh thread reads the task list all the time. */
    private void inFront(ComponentName activity) {
        task.baseActivity = activity;
        task.topActivity = activity;
    }

    private void created(String password) {
        PreferenceHelper.setBooleanPreference(context, "is_pwd_created", true);
        PreferenceHelper.setStringPreference(context, "privacy_contacts_password", ValidationUtils.encryptPassword(password));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(EditBox box, String text) {
        box.getText().replace(0, box.getText().length(), text);
    }

    private PrivacyLogin logIn(String password) {
        PrivacyLogin login = Robolectric.buildActivity(PrivacyLogin.class).setup().get();
        type(login, R.id.password, password);
        login.findViewById(R.id.button_log_in).performClick();
        return login;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstVisitSetsThePasswordWithItsQuestionAndSecureNumber() {
        PrivacyLogin login = Robolectric.buildActivity(PrivacyLogin.class).setup().get();
        Intent setIntent = shadowOf(login).getNextStartedActivity();
        assertEquals("com.mivaro.phonesecurity.privacy.contacts.set_pwd", setIntent.getAction());

        PrivacySetPassword set = Robolectric.buildActivity(PrivacySetPassword.class, setIntent).setup().get();
        type((EditBox) set.findViewById(R.id.password), "secret1");
        assertFalse(set.findViewById(R.id.button_next).isEnabled());
        type((EditBox) set.findViewById(R.id.confirm_password), "secret1");
        assertTrue(set.findViewById(R.id.button_next).isEnabled());
        set.findViewById(R.id.button_next).performClick();
        Intent protectIntent = shadowOf(set).getNextStartedActivityForResult().intent;

        PrivacyProtectPassword protect = Robolectric.buildActivity(PrivacyProtectPassword.class, protectIntent).setup().get();
        ((Spinner) protect.findViewById(R.id.follow_first_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(protect, R.id.tippasswordanswer, "Rex");
        type(protect, R.id.secure_number, "138-0013-8000 ");
        protect.findViewById(R.id.button_create_password).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(protect).getResultCode());
        assertEquals(PrivacyMainActivity.class.getName(), shadowOf(protect).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ValidationUtils.encryptPassword("secret1"), PreferenceHelper.getStringPreference(context, "privacy_contacts_password"));
        assertEquals(context.getResources().getStringArray(R.array.follow_first_spinner_array_str)[1],
                PreferenceHelper.getStringPreference(context, "privacy_contacts_tip_question"));
        assertEquals("Rex", PreferenceHelper.getStringPreference(context, "privacy_contacts_tip_answer"));
        assertEquals("13800138000", PreferenceHelper.getStringPreference(context, "privacy_contacts_secure_number"));
    }

    @Test
    public void realPasswordOpensTheRealSpaceVirtualOneTheVirtualSpaceAndAWrongOneNothing() {
        created("secret1");
        PreferenceHelper.setStringPreference(context, "privacy_contacts_password_virtual", ValidationUtils.encryptPassword("decoy22"));

        // The virtual password counts only while the virtual space is switched on.
        assertNull(shadowOf(logIn("decoy22")).getNextStartedActivity());
        assertEquals(context.getString(R.string.text_password_incorrect), ShadowToast.getTextOfLatestToast());

        assertEquals(PrivacyMainActivity.class.getName(),
                shadowOf(logIn("secret1")).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, PreferenceHelper.getIntPreference(context, "privacy_login_type"));

        PreferenceHelper.setBooleanPreference(context, "is_virtual_on", true);
        assertEquals(PrivacyMainActivity.class.getName(),
                shadowOf(logIn("decoy22")).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PreferenceHelper.getIntPreference(context, "privacy_login_type"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsToTheSecureNumber() throws Exception {
        created("secret1");
        PreferenceHelper.setStringPreference(context, "privacy_contacts_secure_number", "13800138000");
        PrivacyLogin login = Robolectric.buildActivity(PrivacyLogin.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        confirm();

        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("13800138000", sms.getDestinationAddress());
        String code = String.join("", sms.getParts()).replaceAll("\\D", "");
        sms.getSentIntents().get(0).send(context, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ValidationUtils.encryptPassword(code), PreferenceHelper.getStringPreference(context, "privacy_contacts_password"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PrivacyMainActivity.class.getName(),
                shadowOf(logIn(code)).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedResetSmsKeepsTheOldPassword() throws Exception {
        created("secret1");
        PreferenceHelper.setStringPreference(context, "privacy_contacts_secure_number", "13800138000");
        Robolectric.buildActivity(PrivacyLogin.class).setup().get().findViewById(R.id.forget_password).performClick();
        confirm();

        shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0)
                .send(context, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.send_message_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(ValidationUtils.encryptPassword("secret1"), PreferenceHelper.getStringPreference(context, "privacy_contacts_password"));
    }

    @Test
    public void settingsTurnOnTheVirtualSpaceAndSetTheSecurityQuestion() {
        created("secret1");
        PrivacySettings settings = Robolectric.buildActivity(PrivacySettings.class).setup().get();
        SlidingButtonPreference virtualSwitch = (SlidingButtonPreference) settings.findPreference("virtual_switch");
        assertFalse(virtualSwitch.isChecked());
        virtualSwitch.callChangeListener(true);
        PrivacySetPassword virtual = Robolectric.buildActivity(PrivacySetPassword.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View save = virtual.getActionBar().getCustomView().findViewById(R.id.titlebar_save);
        type((EditBox) virtual.findViewById(R.id.password), "secret1");
        type((EditBox) virtual.findViewById(R.id.confirm_password), "secret1");
        save.performClick();
        assertEquals(context.getString(R.string.text_virtual_pwd_equal), ShadowToast.getTextOfLatestToast());
        type((EditBox) virtual.findViewById(R.id.password), "decoy22");
        type((EditBox) virtual.findViewById(R.id.confirm_password), "decoy22");
        save.performClick();
        assertTrue(virtual.isFinishing());
        assertTrue(PreferenceHelper.getBooleanPreference(context, "is_virtual_on", false));
        assertEquals(ValidationUtils.encryptPassword("decoy22"), PreferenceHelper.getStringPreference(context, "privacy_contacts_password_virtual"));

        Preference question = settings.findPreference("change_secure_question");
        question.getOnPreferenceClickListener().onPreferenceClick(question);
        confirm();
        PrivacyProtectPassword change = Robolectric.buildActivity(PrivacyProtectPassword.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        type(change, R.id.tippasswordanswer, "Paris");
        change.getActionBar().getCustomView().findViewById(R.id.titlebar_save).performClick();
        assertTrue(change.isFinishing());
        assertEquals("Paris", PreferenceHelper.getStringPreference(context, "privacy_contacts_tip_answer"));
    }

    @Test
    public void leavingTheAppOrTurningTheScreenOffAsksForThePasswordAgain() throws Exception {
        created("secret1");
        ActivityController<PrivacyMainActivity> main = Robolectric.buildActivity(PrivacyMainActivity.class).setup();
        inFront(new ComponentName("com.example.launcher", "com.example.launcher.Home"));
        Thread.sleep(300);
        inFront(new ComponentName(context, PrivacyMainActivity.class));
        assertEquals("com.mivaro.phonesecurity.VERIFY_PWD", nextStarted(main.get()).getAction());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.mivaro.phonesecurity.VERIFY_PWD", nextStarted(main.get()).getAction());
        main.destroy();
    }

    @Test
    public void mainScreenOpensContactsAndImagesAndOnlyTheRealSpaceHasSettings() {
        created("secret1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<PrivacyMainActivity> main = Robolectric.buildActivity(PrivacyMainActivity.class).setup();
        ListView rows = main.get().findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertEquals(PrivacyImageActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 0, 0);
        assertEquals(PrivacyContactsTab.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main.get()).clickMenuItem(0);
        assertEquals(PrivacySettings.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.destroy();

        PreferenceHelper.setIntPreference(context, "privacy_login_type", 1);
        ActivityController<PrivacyMainActivity> virtual = Robolectric.buildActivity(PrivacyMainActivity.class).setup();
        assertEquals(1, ((ListView) virtual.get().findViewById(R.id.list)).getAdapter().getCount());
        RoboMenu menu = new RoboMenu(context);
        virtual.get().onCreateOptionsMenu(menu);
        assertFalse(menu.hasVisibleItems());
        virtual.destroy();
    }

    /** The refresh thread starts the login screen from its own thread. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
