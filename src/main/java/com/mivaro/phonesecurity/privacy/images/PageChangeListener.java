package com.mivaro.phonesecurity.privacy.images;

import android.support.v4.view.ViewPager;

import com.mivaro.phonesecurity.privacy.images.provider.ImageInfo;

/**
 * Keeps the title bar and the tap listener in step with the page shown.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PageViewer viewer;

    PageChangeListener(PageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onPageSelected(int position) {
        viewer.position = position;
        viewer.positionText.setText((position + 1) + "/" + viewer.totalCount);
        ImageInfo info = viewer.adapter.getItem(position);
        viewer.titleText.setText(info.getTitle());
        TouchImageView pageView = viewer.adapter.getPageView(position);
        if (pageView != null) {
            pageView.setListener(viewer);
        }
        viewer.showControls();
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
