/*
 * Handles two keyword preferences. Adding a keyword reads the dialog's EditText, checks it and
 * inserts it into KEYWORDLIST_URI. The SMS block choice switches between blocking strangers and
 * the other reject mode and stores it as keyword_block_type.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentValues;
import android.preference.Preference;
import android.text.TextUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class KeywordsPrefChangeListener implements Preference.OnPreferenceChangeListener {
    final FireWallSettingKeywords keywords;

    KeywordsPrefChangeListener(FireWallSettingKeywords keywords) {
        this.keywords = keywords;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        ContentValues values = new ContentValues();
        if (key.equals("add_keywords")) {
            SystemUtils.logDebug("Lena","newValue = " + newValue);
            // The text comes from the EditText and not from newValue, trimmed so that entries
            // differing only in spaces count as one.
            String trimmedText = this.keywords.keywordEdit.getText().toString().trim();
            // Checks run in this order: empty, already present, then the limit of 10 rows in the
            // adapter. Only the first failed check shows its toast.
            if (TextUtils.isEmpty(trimmedText)) {
                this.keywords.toast = SystemUtils.showToast(this.keywords, R.string.keywords_input_empty,
                        this.keywords.toast);
            } else if (this.keywords.hasKeyword(trimmedText)) {
                this.keywords.toast = SystemUtils.showToast(this.keywords, R.string.keywords_exists,
                        this.keywords.toast);
            } else if (this.keywords.adapter.getCount() >= 10) {
                this.keywords.toast = SystemUtils.showToast(this.keywords, R.string.keywords_count_limit,
                        this.keywords.toast);
            } else {
                values.clear();
                values.put("string", trimmedText);
                // The keyword goes into the "string" column, which KeywordsCursorAdapter reads
                // back.
                this.keywords.resolver.insert(KeywordListContract.KEYWORDLIST_URI, values);
                // The requery refreshes the list and the adapter count, which the next add uses
                // for its limit check.
                this.keywords.adapter.getCursor().requery();
                FireWallSettingKeywords.access$1200();
                this.keywords.toast = SystemUtils.showToast(this.keywords, R.string.keywords_add_sucess,
                        this.keywords.toast);
            }
            // The field is cleared whether or not the keyword was added.
            this.keywords.keywordEdit.setText("");
            // false keeps the preference from storing the typed text, since the keyword already
            // went into the content provider.
            return false;
        } else if (key.equals("sms_block_choices")) {
            // Any choice other than "sms_block_strangers" sets blockStrangers to false.
            if (newValue.toString().equals("sms_block_strangers")) {
                this.keywords.blockStrangers = true;
            } else {
                this.keywords.blockStrangers = false;
            }
            FireWallSettingKeywords.access$1700(this.keywords, this.keywords.blockStrangers);
            // REJECT_MODES[0] is stored when strangers are blocked and REJECT_MODES[1] otherwise.
            BlockSettingsReader.putSetting(this.keywords.resolver, "keyword_block_type", SettingContract.REJECT_MODES[this.keywords.blockStrangers ? 0 : 1]);
            return true;
        } else {
            return false;
        }
    }
}
