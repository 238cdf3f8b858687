/*
 * Opens a list dialog for choosing how to add an entry to the black or white list, after leaving
 * selection mode and closing any dialog the fragment still holds. The choices come from a string
 * array resource. The fragment's positiveClickListener handles the chosen row, so this listener
 * only builds and shows the dialog.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.mivaro.phonesecurity.R;

import java.util.ArrayList;
import java.util.List;

final class AddModeClickListener implements View.OnClickListener {
    final BlackWhiteTabFragment fragment;

    AddModeClickListener(BlackWhiteTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.setSelectionMode(false);
        // The old dialog is shown first if hidden, then dismissed and the fragment's reference
        // cleared, so the fragment keeps track of at most one dialog.
        if (fragment.activeDialog != null) {
            if (!fragment.activeDialog.isShowing()) {
                fragment.activeDialog.show();
            }
            fragment.activeDialog.dismiss();
            fragment.clearActiveDialog();
        }

        // Any nameType other than "black" gets the white list title.
        final int titleId = "black".equals(fragment.nameType)
                ? R.string.menu_insert_black_list : R.string.menu_insert_white_list;
        final String[] manualUserStrings = fragment.getActivity().getResources()
                .getStringArray(R.array.selete_mode_add);
        final List<String> listChoice = new ArrayList<String>();
        final int listLength = manualUserStrings.length;
        for (int i = 0; i < listLength; i++) {
            listChoice.add(manualUserStrings[i]);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(fragment.getActivity(),
                R.layout.sn1_simple_list_item_1, manualUserStrings);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity())
                .setAdapter(arrayAdapter, fragment.positiveClickListener).setTitle(titleId);
        alertDialog.create().show();
    }

}
