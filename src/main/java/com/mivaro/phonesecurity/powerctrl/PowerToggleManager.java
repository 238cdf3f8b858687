/*
 * Builds nine toggle items, binds them to a GridView through ToggleAdapter and drives their
 * lifecycle. pauseItems detaches each item's controller. resumeItems attaches each controller to
 * the activity, drops any item whose attach or view build throws, and rebinds the grid. startItems
 * triggers every item, and allEnabled reports whether every remaining item is checked.
 */
package com.mivaro.phonesecurity.powerctrl;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.widget.GridView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.powerctrl.toggle.AnimatedToggleItem;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleController;
import com.mivaro.phonesecurity.powerctrl.toggle.ToggleItem;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.AirplaneModeController;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.AutoRotateToggle;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.BluetoothController;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.BrightnessController;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.GpsController;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.MobileDataController;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.ScreenTimeoutToggle;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.WifiApToggle;
import com.mivaro.phonesecurity.powerctrl.toggle.impl.WlanToggle;

import java.util.ArrayList;
import java.util.List;

public final class PowerToggleManager {

	public PowerToggleManager(final Activity activity, final GridView view) {
		this.activity = activity;
		grid = view;
		createItems();
	}

	/**
	 * Positions of the toggles to build, in grid order. Each value is also the key that createItem
	 * and getController switch on.
	 */
	private static final int[] itemIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	Activity activity;
	GridView grid;
	/**
	 * Raw list shared by reference with ToggleAdapter, so removals made in resumeItems are seen by
	 * the adapter.
	 */
	List items = new ArrayList();

	private void createItems() {
		for (int i = 0; i < itemIds.length; i++) {
			ToggleItem item = createItem(itemIds[i]);
			if (item != null) {
				items.add(item);
				getController(item);
			}
		}
	}

	/**
	 * Maps an item's position to the controller type that drives it. A position outside 1 to 9
	 * gives null.
	 */
	private ToggleController getController(
			final ToggleItem toggleItem) {
		switch (toggleItem.position) {
		case 9:
			return new WifiApToggle(toggleItem);
		case 2:
			return new ScreenTimeoutToggle(toggleItem);
		case 3:
			return new WlanToggle(toggleItem);
		case 1:
			return new BrightnessController(toggleItem);
		case 8:
			return new AutoRotateToggle(toggleItem,
					Settings.System.ACCELEROMETER_ROTATION,
					Settings.ACTION_DISPLAY_SETTINGS);
		case 7:
			return new AirplaneModeController(toggleItem);
		case 5:
			return new GpsController(toggleItem);
		case 4:
			return new BluetoothController(toggleItem);
		case 6:
			return new MobileDataController(toggleItem);
		}
		return null;
	}
	
	/**
	 * Ids 9, 3, 4 and 6 use the animated item type and the rest use the plain one. An unknown id
	 * gives null, which createItems skips.
	 */
	private ToggleItem createItem(final int id) {
		ToggleItem item = null;
		Activity act = activity;
		switch (id) {
		case 9:
			item = new AnimatedToggleItem(act, id,
					R.string.wifi_hotspot);
			break;
		case 2:
			item = new ToggleItem(act, id, R.string.screentimeout);
			break;
		case 3:
			item = new AnimatedToggleItem(act, id, R.string.wifi);
			break;
		case 1:
			item = new ToggleItem(act, id, R.string.brightness);
			break;
		case 8:
			item = new ToggleItem(act, id, R.string.autorotate);
			break;
		case 7:
			item = new ToggleItem(act, id, R.string.airplane);
			break;
		case 5:
			item = new ToggleItem(act, id, R.string.gps);
			break;
		case 4:
			item = new AnimatedToggleItem(act, id, R.string.bluetooth);
			break;
		case 6:
			item = new AnimatedToggleItem(act, id, R.string.mobiledata);
			break;
		}
		return item;
	}

	/**
	 * Triggers every item in list order. The activity and BatteryReceiver read the result later
	 * through allEnabled.
	 */
	public final void startItems() {
		for (final ToggleItem item : (List<ToggleItem>) items) {
			item.triggerAction();
		}
	}

	public final void bindAdapter() {
		grid.setAdapter(new ToggleAdapter(this, items));
	}

	/**
	 * An error from one controller's detach is logged and does not stop the others.
	 */
	public final void pauseItems() {
		for (final ToggleItem toggleItem : (List<ToggleItem>) items) {
			final ToggleController controller = toggleItem
					.getController();
			if (controller != null) {
				try {
					controller.detach();
				} catch (final Throwable e) {
					Log.e("PowerControl", e.toString());
				}
			}
		}
	}

	public final void resumeItems() {
		// Failed items are collected and removed after the loop, since removing during the
		// for-each would throw ConcurrentModificationException.
		List<ToggleItem> failed = new ArrayList<ToggleItem>();
		for (final ToggleItem toggleItem : (List<ToggleItem>) items) {
			final ToggleController controller = toggleItem
					.getController();
			if (controller != null) {
				try {
					// 无法启动的开关,则在开关列表移除.
					controller.attach((PowerControlActivity) activity);
					toggleItem.getView();
				} catch (final Throwable e) {
					failed.add(toggleItem);
					Log.e("PowerControl", (new StringBuilder("remove "))
							.append(toggleItem.position).append(" for ")
							.append(e.toString()).toString());
					e.printStackTrace();
				}
			}
		}
		if (failed.size()>0){
			items.removeAll(failed);
			// Rebinds only when bindAdapter has already set an adapter. A resume before binding
			// just shrinks the list.
			if (grid.getAdapter() != null) {
				bindAdapter();
			}
		}
	}

	/**
	 * True when every item is checked, and also when the list is empty after removals.
	 */
	public final boolean allEnabled() {
		for (final ToggleItem item : (List<ToggleItem>) items) {
			if (!item.isChecked()) {
				return false;
			}
		}
		return true;
	}
}
