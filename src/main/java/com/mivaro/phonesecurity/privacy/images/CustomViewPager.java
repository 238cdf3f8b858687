/*
 * ViewPager that lets the current page decide about horizontal drags: when the adapter has a view
 * for the current item, that view's canPanHorizontally result is returned, so the pager leaves the
 * drag to the page instead of changing pages.
 */
package com.mivaro.phonesecurity.privacy.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.phonesecurity.device.SystemUtils;

public class CustomViewPager extends ViewPager {

    public CustomViewPager (Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }
    // return true break super class action
    @Override  
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    	// The adapter must be an ImagePagerAdapter. If there is no page view for the current item,
    	// the normal child scroll check applies.
    	ImagePagerAdapter adapter = (ImagePagerAdapter)getAdapter();
    	if (adapter.getPageView(getCurrentItem()) == null) {
    		return super.canScroll(v, checkV, dx, x, y);
    	}
    	boolean result = adapter.getPageView(getCurrentItem()).canPanHorizontally(dx, x, y);
    	SystemUtils.logDebug("canScroll result = " + result);
        return result;  
    }
 
}
