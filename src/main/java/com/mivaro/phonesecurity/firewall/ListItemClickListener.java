package com.mivaro.phonesecurity.firewall;

import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an entry of the custom list dialog picks that entry's value, when the change listener
 * accepts it, and closes the dialog.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final CustomListPreference preference;

    ListItemClickListener(CustomListPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        preference.selectedIndex = position;
        String value = preference.getEntryValues()[position].toString();
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        if (listener == null || listener.onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
        preference.dialog.dismiss();
    }
}
