/*
 * When the add-keyword preference is clicked, takes the EditText from its dialog, installs the
 * shared keyword filter and clears any old text. The EditText is stored in keywords.keywordEdit,
 * where KeywordsPrefChangeListener reads the input. The dialog has to exist by then, because
 * getDialog supplies the field.
 */
package com.mivaro.phonesecurity.firewall;

import android.preference.Preference;
import android.text.InputFilter;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;

final class KeywordsDialogClickListener implements Preference.OnPreferenceClickListener {
    final FireWallSettingKeywords keywords;

    KeywordsDialogClickListener(FireWallSettingKeywords keywords) {
        this.keywords = keywords;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.keywords.keywordEdit = (EditText)this.keywords.keywordPreference.getDialog().findViewById(android.R.id.edit);
        keywords.keywordEdit.setFilters(new InputFilter[]{keywords.keywordFilter});
        keywords.keywordEdit.setText("");
        // false leaves the click unmarked as handled.
        return false;
    }
}
