package com.mivaro.phonesecurity.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.EditBox;
import com.mivaro.phonesecurity.privacy.contacts.CallUris;
import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;
import com.mivaro.phonesecurity.privacy.contacts.DeletePrivacyTask;
import com.mivaro.phonesecurity.privacy.contacts.MessageUris;
import com.mivaro.phonesecurity.privacy.contacts.NameUris;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SystemStores.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void space(int loginType) {
        PreferenceHelper.setIntPreference(context, "privacy_login_type", loginType);
    }

    private void insert(Uri uri, String number, int virtualType) {
        ContentValues values = new ContentValues();
        values.put("phone_number", number);
        values.put("virtual_type", virtualType);
        context.getContentResolver().insert(uri, values);
    }

    private int count(Uri uri) {
        Cursor c = context.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void mobileNumbersMatchBySuffixOtherNumbersExactlyAndTheServiceSeesRealNamesOnly() {
        assertEquals("13800138000", ContactUtils.normalizeNumber("+86 138 0013 8000"));
        assertEquals("0085261234567", ContactUtils.normalizeNumber("0085261234567"));
        space(0);
        insert(NameUris.nameUri, "1259313800138000", 0);
        insert(NameUris.nameUri, "02588886666", 0);
        insert(NameUris.nameUri, "13900139000", 1);

        assertTrue(ContactUtils.numberExists(context, "+86 138 0013 8000", false));
        assertTrue(ContactUtils.numberExists(context, "025 8888 6666", false));
        assertFalse(ContactUtils.numberExists(context, "88886666", false));
        // The privacy service asks with includeVirtual false: the virtual space's names stay out,
        // also while the virtual space is open; with true the open space's names count.
        space(1);
        assertFalse(ContactUtils.numberExists(context, "13900139000", false));
        assertTrue(ContactUtils.numberExists(context, "13900139000", true));
        assertFalse(ContactUtils.numberExists(context, "02588886666", true));
    }

    @Test
    public void eachSpaceListsOnlyItsOwnNames() {
        space(1);
        ContentValues values = new ContentValues();
        values.put("phone_number", "13900139000");
        context.getContentResolver().insert(NameUris.nameUri, values);
        assertEquals(1, count(NameUris.nameUri));
        space(0);
        assertEquals(0, count(NameUris.nameUri));
    }

    @Test
    public void deletingInTheVirtualSpaceDropsBothCallsAndMessagesWithoutRestoringThem() {
        space(1);
        insert(CallUris.callUri, "13900139000", 1);
        insert(MessageUris.messageUri, "13900139000", 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new DeletePrivacyTask(activity, true, true, "phone_number = '13900139000'").execute();

        assertEquals(0, count(CallUris.callUri));
        assertEquals(0, count(MessageUris.messageUri));
        assertEquals(0, SystemStores.count("calls", null) + SystemStores.count("sms", null));
    }

    @Test
    public void newPasswordMustBeLongEnoughPlainMatchingAndUnlikeTheVirtualOne() {
        PreferenceHelper.setStringPreference(context, "privacy_contacts_password", ValidationUtils.encryptPassword("secret1"));
        PreferenceHelper.setStringPreference(context, "privacy_contacts_password_virtual", ValidationUtils.encryptPassword("decoy22"));
        PrivacySetPassword change = Robolectric.buildActivity(PrivacySetPassword.class,
                new Intent("com.mivaro.phonesecurity.privacy.contacts.change_pwd")).setup().get();
        String[][] tries = {
                {"abc", "abc", "input_password_is_short"},
                {"abc!23x", "abc!23x", "input_password_is_illegal"},
                {"secret2", "secret3", "password_not_match"},
                {"decoy22", "decoy22", "text_virtual_pwd_equal2"},
                {"secret2", "secret2", "text_pwd_changed"}};
        for (String[] attempt : tries) {
            type((EditBox) change.findViewById(R.id.password), attempt[0]);
            type((EditBox) change.findViewById(R.id.confirm_password), attempt[1]);
            change.getActionBar().getCustomView().findViewById(R.id.titlebar_save).performClick();
            assertEquals(context.getString(context.getResources().getIdentifier(attempt[2], "string", context.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        assertEquals(ValidationUtils.encryptPassword("secret2"), PreferenceHelper.getStringPreference(context, "privacy_contacts_password"));
    }

    private static void type(EditBox box, String text) {
        box.getText().replace(0, box.getText().length(), text);
    }
}
