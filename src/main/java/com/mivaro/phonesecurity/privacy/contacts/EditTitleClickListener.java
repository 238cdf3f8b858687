/*
 * Handles taps on the title edit button. Outside edit mode a tap enters edit mode. Inside edit
 * mode the tap toggles select-all: it clears every flag when all are flagged and flags all
 * otherwise, then updates the label.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;

import com.mivaro.phonesecurity.R;

final class EditTitleClickListener implements View.OnClickListener {
    final PrivacyContactsFragment owner;

    EditTitleClickListener(PrivacyContactsFragment privacyContactsFragment) {
        this.owner = privacyContactsFragment;
    }

    @Override
    public final void onClick(View view) {
        boolean selectAll = true;
        switch (view.getId()) {
            case R.id.privacy_title_edit:
                if (this.owner.editMode) {
                    boolean allFlagged = this.owner.adapter.allFlagged();
                    NameLookupAdapter nameLookupAdapter = this.owner.adapter;
                    if (allFlagged) {
                        selectAll = false;
                    }
                    nameLookupAdapter.setAllFlags(selectAll);
                    this.owner.updateEditButtonText();
                    // Rebinds the visible rows so their checkboxes show the new flags.
                    this.owner.listView.invalidateViews();
                    return;
                }
                this.owner.setEditMode(true);
                return;
            default:
                return;
        }
    }
}
