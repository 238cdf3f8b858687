package com.mivaro.phonesecurity.privacy.images;

import android.view.View;

import com.mivaro.phonesecurity.R;

/**
 * Arrows page back and forth; the buttons open the delete, restore and details dialogs. Every
 * click keeps the toolbar up a while longer.
 */
final class ToolbarClickListener implements View.OnClickListener {
    final PageViewer viewer;

    ToolbarClickListener(PageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                viewer.viewPager.setCurrentItem(viewer.position - 1);
                break;
            case R.id.btn_right:
                viewer.viewPager.setCurrentItem(viewer.position + 1);
                break;
            case R.id.btn_delete:
                PageViewer.createDeleteDialog(viewer).show();
                break;
            case R.id.btn_restore:
                PageViewer.createRestoreDialog(viewer).show();
                break;
            case R.id.btn_detail:
                PageViewer.createDetailsDialog(viewer).show();
                break;
            default:
                break;
        }
        viewer.showControls();
    }
}
