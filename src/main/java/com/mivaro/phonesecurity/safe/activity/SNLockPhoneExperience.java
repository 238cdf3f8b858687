package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.LockDialogContainer;

/**
 * Demo of the lock screen: the same password field, forgotten-password panel and front-camera
 * preview as SNNormalLockphone, in a plain screen that the exit button closes, without locking.
 */
public class SNLockPhoneExperience extends Activity {
	LockDialogContainer controller;
	View hintView;
	boolean cameraOpened = false;
	Camera camera;
	TextView statusText;
	SurfaceHolder previewHolder;
	private final Handler handler = new LockPhoneExperienceHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_experience);
		hintView = findViewById(R.id.experience_hint);
		statusText = (TextView) findViewById(R.id.experience_camera_status);
		previewHolder = ((SurfaceView) findViewById(R.id.lock_surfaceview)).getHolder();
		previewHolder.addCallback(new LockPhoneExperienceSurfaceCallback(this));
		controller = new LockDialogContainer(this, (LinearLayout) findViewById(R.id.lock_dialog));
		findViewById(R.id.password_forget).setOnClickListener(new LockPhoneExperienceActionListener(this));
		findViewById(R.id.exit).setOnClickListener(new LockPhoneExperienceClickListener(this));
		handler.postDelayed(new LockPhoneExperienceHideRunnable(this), 3000L);
	}

	void dismissExperience() {
		finish();
	}

	public void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		controller.dismissDialog();
		super.onDestroy();
	}
}
