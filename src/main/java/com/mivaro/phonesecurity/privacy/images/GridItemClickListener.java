package com.mivaro.phonesecurity.privacy.images;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * In edit mode a tap toggles the image's check; otherwise it opens the viewer at that image.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final PrivacyImageActivity activity;

    GridItemClickListener(PrivacyImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.editMode) {
            activity.imageAdapter.setChecked(id, !activity.imageAdapter.isChecked(id));
            activity.updateCheckedCount();
            activity.gridView.invalidateViews();
        } else {
            Intent intent = new Intent(activity, PageViewer.class);
            intent.putExtra("position", position);
            intent.putExtra("total", activity.imageAdapter.getCount());
            intent.putExtra("id", id);
            activity.startActivity(intent);
        }
    }
}
