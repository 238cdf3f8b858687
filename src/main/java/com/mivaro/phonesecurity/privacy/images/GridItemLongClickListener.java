package com.mivaro.phonesecurity.privacy.images;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press outside edit mode enters it with the pressed image checked.
 */
final class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PrivacyImageActivity activity;

    GridItemLongClickListener(PrivacyImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.editMode) {
            activity.setEditMode(true);
            activity.imageAdapter.setChecked(id, true);
            activity.updateCheckedCount();
            activity.gridView.invalidateViews();
        }
        return true;
    }
}
