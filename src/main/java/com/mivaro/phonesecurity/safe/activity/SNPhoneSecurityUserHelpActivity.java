package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.phonesecurity.R;

import java.util.ArrayList;

/**
 * 程序使用的帮助引导界面<br>
 * 最后一页带有开始按钮
 */
public class SNPhoneSecurityUserHelpActivity extends Activity {
	/**
	 * ViewPager的引导页面指示小点
	 */
	ImageView[] dots;

	/**
	 * 引导页最后一页的开始按钮
	 */
	private Button startButton;

	/**
	 * 当前创建的指示小点
	 */
	private ImageView dotView;

	/**
	 * 引导页内容区域的ViewPager对象
	 */
	private ViewPager pager;

	/**
	 * 引导页的多张显示内容
	 */
	ArrayList pages;

	/**
	 * 引导页的根布局
	 */
	private ViewGroup rootView;

	/**
	 * 引导页小点指示区域的线型布局对象
	 */
	private LinearLayout dotContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = getLayoutInflater();
		// viewpager引用三个页面
		pages = new ArrayList();
		// The pages are added in display order, and the dot array and the loop below both follow
		// pages.size().
		pages.add(inflater.inflate(R.layout.item01, null));
		pages.add(inflater.inflate(R.layout.item02, null));
		// Only the third page carries the start button, so it appears on the last page alone.
		View viewStartButton = inflater.inflate(R.layout.item03, null);
		startButton = (Button) viewStartButton
				.findViewById(R.id.welcom_start);
		startButton.setOnClickListener(new StartClickListener(this));
		pages.add(viewStartButton);

		dots = new ImageView[pages.size()];

		rootView = (ViewGroup) inflater.inflate(
				R.layout.activity_userhelp_main, null);
		dotContainer = (LinearLayout) rootView.findViewById(R.id.viewGroup);
		pager = (ViewPager) rootView.findViewById(R.id.guidePages);

		for (int i = 0; i < pages.size(); i++) {
			dotView = new ImageView(this);
			// The 12x12 size and 25 margins are raw pixels, not dp, so dot spacing varies with
			// screen density.
			LinearLayout.LayoutParams dotLayout = new LinearLayout.LayoutParams(
					12, 12);
			dotLayout.leftMargin = 25;
			dotLayout.rightMargin = 25;
			dotView.setLayoutParams(dotLayout);
			dots[i] = dotView;
			// The first dot starts white to mark page 0 as current, and the others start black.
			if (i == 0) {
				dots[i]
						.setBackgroundResource(R.drawable.guide_dot_white);
			} else {
				dots[i]
						.setBackgroundResource(R.drawable.guide_dot_black);
			}
			Log.e("TESTER", "i = " + i);
			dotContainer.addView(dots[i]);
		}

		setContentView(rootView);
		pager.setAdapter(new HelpPageChangeListener(this));
		pager.setOnPageChangeListener(new HelpPageScrollListener(this));
	}
}
