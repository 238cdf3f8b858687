package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirewallRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private void list(String type, String key, boolean forCall, boolean forSms) {
        ContentValues values = new ContentValues();
        values.put("block_type", type);
        values.put("phone_number_key", key);
        values.put("for_call", forCall);
        values.put("for_sms", forSms);
        resolver.insert(NameSettingContract.NAMELIST_URI, values);
    }

    private SmsFirewall smsFirewall(String mode, String keywordMode) {
        BlockSettingsReader.putSetting(resolver, "inblock_sms_on", "true");
        BlockSettingsReader.putSetting(resolver, "in_block_sms_list", mode);
        BlockSettingsReader.putSetting(resolver, "keyword_block_type", keywordMode);
        SmsFirewall firewall = new SmsFirewall();
        firewall.loadSettings(context);
        return firewall;
    }

    @Test
    public void numberListsMatchExactOtherFormAndPatterns() {
        list("blacklist", "13800000001", true, false);
        list("blackpattern", "0755", true, true);
        list("blackpattern", "9999#", true, true);
        list("blackpattern", "+8613912345678#", true, true);
        assertTrue(FirewallUtils.isNumberInList(context, "+8613800000001", "in_call_blacklist"));
        assertFalse(FirewallUtils.isNumberInList(context, "13800000001", "in_sms_blacklist"));
        assertTrue(FirewallUtils.isNumberInList(context, "075512345678", "in_sms_blacklist"));
        assertTrue(FirewallUtils.isNumberInList(context, "13700009999", "in_call_blacklist"));
        assertFalse(FirewallUtils.isNumberInList(context, "13799990000", "in_call_blacklist"));
        assertTrue(FirewallUtils.isNumberInList(context, "+8613912345678", "in_call_blacklist"));
    }

    @Test
    public void theOldestOfFourPatternsStillMatches() {
        list("blackpattern", "0755", true, true);
        list("blackpattern", "0756", true, true);
        list("blackpattern", "0757", true, true);
        list("blackpattern", "0758", true, true);
        assertTrue(FirewallUtils.isNumberInList(context, "075512345678", "in_call_blacklist"));
    }

    @Test
    public void smsModesBlackWhiteStrangersAndAll() {
        list("blacklist", "13800000001", true, true);
        list("whitelist", "13800000002", true, true);
        assertEquals(0, smsFirewall("in_sms_blacklist", "reject_no_pim").checkSms(context, "13800000001", "hi", -1));
        assertEquals(-2, smsFirewall("in_sms_blacklist", "reject_no_pim").checkSms(context, "13800000002", "hi", -1));
        assertEquals(-2, smsFirewall("in_sms_whitelist", "reject_no_pim").checkSms(context, "13800000002", "hi", -1));
        assertEquals(1, smsFirewall("in_sms_whitelist", "reject_no_pim").checkSms(context, "13800000003", "hi", -1));
        assertEquals(2, smsFirewall("in_sms_pimlist", "reject_no_pim").checkSms(context, "13800000003", "hi", -1));
        assertEquals(3, smsFirewall("in_sms_rejectall", "reject_no_pim").checkSms(context, "13800000002", "hi", -1));
    }

    @Test
    public void keywordsBlockWhatTheNumberRulesLetThrough() {
        ContentValues keyword = new ContentValues();
        keyword.put("string", "prize");
        resolver.insert(KeywordListContract.KEYWORDLIST_URI, keyword);
        assertEquals(-1, smsFirewall("in_sms_blacklist", "reject_no_pim").checkSms(context, "13800000005", "you won a prize", -1));
        assertEquals(-1, smsFirewall("in_sms_blacklist", "reject_all").checkSms(context, "13800000005", "a prize", -1));
        assertEquals(-2, smsFirewall("in_sms_blacklist", "reject_all").checkSms(context, "13800000005", "hello", -1));
    }

    @Test
    public void perSimSwitchesAndFormattedCallerNumbers() {
        list("blacklist", "13800000001", true, true);
        BlockSettingsReader.putSetting(resolver, "in_sms_reject_sim1", "false");
        SmsFirewall sms = smsFirewall("in_sms_blacklist", "reject_no_pim");
        assertEquals(-2, sms.checkSms(context, "13800000001", "hi", 0));
        assertEquals(0, sms.checkSms(context, "13800000001", "hi", 1));

        BlockSettingsReader.putSetting(resolver, "inblock_call_on", "true");
        CallBlockChecker calls = new CallBlockChecker(context);
        calls.loadSettings(context);
        assertEquals(0, calls.checkNumberBlock("138-0000-0001", -1));
        BlockSettingsReader.putSetting(resolver, "inblock_call_on", "false");
        calls.loadSettings(context);
        assertEquals(-2, calls.checkNumberBlock("13800000001", -1));
    }
}
