package com.mivaro.phonesecurity.privacy.images;

import android.view.View;

import com.mivaro.phonesecurity.R;

/**
 * A long press on an arrow jumps to the first or the last image.
 */
final class ToolbarLongClickListener implements View.OnLongClickListener {
    final PageViewer viewer;

    ToolbarLongClickListener(PageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (v.getId() == R.id.btn_left) {
            viewer.viewPager.setCurrentItem(0);
        } else {
            viewer.viewPager.setCurrentItem(viewer.adapter.getCount() - 1);
        }
        return true;
    }
}
