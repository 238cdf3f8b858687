/*
 * Two-page swipe screen holding the app cache and rubbish fragments in a ViewPager, with two tab
 * labels above and an underline image. Tab clicks go to TabClickListener with page index 0 or 1,
 * and page swipes go to RubbishPageChangeListener. The activity itself is passed to both
 * listeners.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

import java.util.ArrayList;

public class PhoneRubbishScroll extends FragmentActivity {
	ViewPager pager;
	TextView appCacheTab, rubbishTab;
	ImageView bottomLine;
	int currentIndex = 0;
	int halfScreenWidth;
	private ArrayList fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_demo);
		setTitle(R.string.clear_rubbish);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}

		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// On a 1080 px wide screen this gives 1080 / 4 − 12 = 258 px of left padding for the
		// underline, and halfScreenWidth becomes 540.
		int padding1 = (width / 4) - 12;
		bottomLine.setPadding(padding1, 0, 0, 0);
		halfScreenWidth = (int) (width / 2.0);

		appCacheTab = (TextView) findViewById(R.id.app_cache);
		rubbishTab = (TextView) findViewById(R.id.rubbish);
		// The first label starts selected to match page 0, set just below.
		appCacheTab.setSelected(true);
		appCacheTab.setOnClickListener(new TabClickListener(this, 0));
		rubbishTab.setOnClickListener(new TabClickListener(this, 1));

		pager = (ViewPager) findViewById(R.id.vPager);
		// The order in which fragments are added fixes the page indexes (0 app cache, 1 rubbish),
		// which must match the indexes given to TabClickListener.
		fragments = new ArrayList();
		fragments.add(new APPCacheFragment());
		fragments.add(new RubbishFragment());
		pager.setAdapter(new RubbishPagerAdapter(this,
				getSupportFragmentManager(), fragments));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new RubbishPageChangeListener(this));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
};
