package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.mivaro.phonesecurity.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 地图功能为独立页面。
 * <p>
 * 在地图上显示定位图标
 * 
 * <br>
 * 参数：
 * <ul>
 * <li>{@link Intent} - flags 表示地图页面激活方式
 * <li>{@link Double} - gps_lat 定位的纬度信息
 * <li>{@link Double} - gps_lon 定位的经度信息
 * </ul>
 */
public class SNLocationMapActivity extends MapActivity {
	/**
	 * 地图的展示的控件
	 */
	private MapView mapView;

	/**
	 * 地图的操作控制控件（比如移动，缩小，放大等）
	 */
	private MapController mapController;

	/**
	 * 我的位置图层
	 */
	private MyLocationOverlay locationOverlay;

	/**
	 * 定位结果经纬度对应的地图坐标
	 */
	GeoPoint geoPoint;

	/**
	 * 定位的结果地址展示
	 */
	private TextView addressText;

	/**
	 * 定位结果附带的链接展示
	 */
	private TextView linkText;

	/**
	 * 提示信息展示
	 */
	private TextView promptText;
	/**
	 * 返回上页
	 */
	private Button backButton;
	/**
	 * 定位的结果文本
	 */
	private String gpsText;
	/**
	 * 定位的结果地址
	 */
	private String address;

	/**
	 * 地址附带的链接
	 */
	String link;

	/**
	 * 启动Intent的标志，为0时仅显示地址文本
	 */
	private int flags;

	private Intent intent;

	boolean closeThreeG = false;

	/**
	 * 通过反射关闭移动数据网络
	 */
	static void closeMobileData(SNLocationMapActivity activity) {
		// Reads the private mService field of ConnectivityManager and calls its
		// setMobileDataEnabled(false). Any failure, such as the field or method not existing on
		// this platform build, is only printed, so mobile data may stay on.
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		try {
			Field serviceField = Class.forName(
					connectivityManager.getClass().getName())
					.getDeclaredField("mService");
			serviceField.setAccessible(true);
			Object service = serviceField.get(connectivityManager);
			Method setMethod = Class.forName(service.getClass().getName())
					.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMethod.setAccessible(true);
			setMethod.invoke(service, false);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_location);
		Window window = this.getWindow();
		Display display = this.getWindowManager().getDefaultDisplay();
		// Sizes the window to 7/8 of the display in each direction. For example, 480x800 gives
		// 420x700. The multiply comes before the integer divide so less precision is lost.
		window.setLayout(display.getWidth() * 7 / 8,
				display.getHeight() * 7 / 8);

		addressText = (TextView) findViewById(R.id.location_result_address);
		linkText = (TextView) findViewById(R.id.location_result_link);
		linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		linkText.getPaint().setAntiAlias(true);
		linkText.setTextColor(Color.BLUE);
		linkText.setOnClickListener(new LocationLinkClickListener(this));
		promptText = (TextView) findViewById(R.id.location_result_prompt);

		// 创建后退按钮事件实现类
		backButton = (Button) findViewById(R.id.location_show_result_back);
		backButton.setOnClickListener(new BackClickListener(this));
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		locationOverlay = new MyLocationOverlay(this, mapView);

		intent = getIntent();

		gpsText = intent.getStringExtra("gps_txt");
		flags = intent.getFlags();
		closeThreeG = intent.getBooleanExtra("isClose3G", false);

		// A zero flag shows only the text. The map is not centred and gets no marker.
		if (flags == 0) {
			addressText.setText(gpsText);
			linkText.setVisibility(View.GONE);
			promptText.setVisibility(View.GONE);
		} else {
			Log.d("SNLocationMapActivity", "location_result = " + gpsText);

			// gpsText must be present when flags is nonzero. It is expected as "address#link".
			// Without a '#', the address and link views keep their layout text.
			String locationResult[] = gpsText.split("#");
			if (locationResult.length > 1) {
				address = locationResult[0];
				link = locationResult[1];
				addressText.setText(address);
				linkText.setText(link);
			}
			Log.d("SNLocationMapActivity", "location success");

			// 定位在地图上显示定位图标
			double lat = Double.valueOf(intent.getDoubleExtra("gps_lat", 0));
			double lon = Double.valueOf(intent.getDoubleExtra("gps_lon", 0));
			Log.d("SNLocationMapActivity", "lat=" + lat);
			Log.d("SNLocationMapActivity", "lon=" + lon);

			// GeoPoint takes integer microdegrees. For example, 31.2304 becomes 31230400, and the
			// cast truncates toward zero.
			geoPoint = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
			mapController.setCenter(geoPoint);
			mapController.setZoom(12); // 设置地图zoom级别
			MapMarkerOverlay mapMarkerOverlay = new MapMarkerOverlay(this);
			mapView.getOverlays().add(mapMarkerOverlay);

			if (locationOverlay == null) {
				Log.d("SNLocationMapActivity", "mLocationOverlay = null");
			}
		}
	}

	@Override
	protected void onPause() {
		// The location overlay is disabled before the activity is paused and enabled again on
		// resume, so it only tracks while the page is visible.
		locationOverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		locationOverlay.enableMyLocation();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
