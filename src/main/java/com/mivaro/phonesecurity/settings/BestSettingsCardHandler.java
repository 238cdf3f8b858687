/*
 * Card logic that sets a fixed list of device settings to their low-use values with one tap. On
 * its first attach, onAttach builds one RotateSettingBase per id, then sends message 101 so
 * BestSettingsHandler shows whether all are applied. A click sends 102, which applies them and
 * polls for the result. The applying flag, remainingTicks and settings are shared with that
 * handler.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.os.Handler;

import com.mivaro.phonesecurity.card.CardHandler;
import com.mivaro.phonesecurity.card.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键取消状态栏开关.
 */
public final class BestSettingsCardHandler extends CardHandler {

	/**
	 * True from a 102 apply until a re-check finds all applied or the re-checks run out.
	 */
	boolean applying = false;

	Context context;

	private final int[] settingIds =

			new int[]{

					1, // 亮度.
					2, // 屏幕超时.
					3, // wifi模式切换.
					4, // 蓝牙.
					5, // 静音.
					6, // 手机流量同步
					7, // 截屏.
					8, // 自动旋转.
					9 // 便携热点.
			};

	List<RotateSettingBase> settings;

	/**
	 * Re-checks left while applying; 102 sets it to 3 and each unfinished 101 check uses one.
	 */
	int remainingTicks;

	/**
	 * Built without a Looper argument, so its messages run on the thread that constructs this card
	 * handler.
	 */
	private Handler handler = new BestSettingsHandler(this);

	public BestSettingsCardHandler(CardItem card) {
		super(card);
	}

	@Override
	public final void onRelease() {}

	/**
	 * A tap on the card applies the best settings (message 102).
	 */
	@Override
	public final void onItemClick(int viewId) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public final void onAttach(Context context) {
		this.context = context;

		// Settings are built only once; later attaches keep the objects made with the first
		// context.
		if (settings == null) {
			settings = new ArrayList<RotateSettingBase>();
			for (int settingId : settingIds) {
				RotateSettingBase setting;
				switch (settingId) {
					case 1:
						setting = new BrightnessSetting(this, this.context);
						break;
					case 2:
						setting = new ScreenTimeoutSetting(this, this.context);
						break;
					case 3:
						setting = new WifiSetting(this, this.context);
						break;
					case 4:
						setting = new BluetoothSetting(this, this.context);
						break;
					case 5:
						setting = new SilentSetting(this, this.context);
						break;
					case 6:
						setting = new MobileDataSetting(this, this.context, this.context);
						break;
					case 7:
						setting = new StubSetting(this, this.context);
						break;
					case 8:
						setting = new AutoRotateSetting(this, this.context);
						break;
					case 9:
						setting = new WifiApSetting(this, this.context);
						break;
					default:
						setting = new UnsupportedSetting(this, this.context);
				}
				settings.add(setting);
			}
		}
		// Refreshes the summary on every attach, not only the first.
		handler.sendEmptyMessage(101);
	}

}
