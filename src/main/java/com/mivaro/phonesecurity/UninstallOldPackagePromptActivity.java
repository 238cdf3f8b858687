/*
 * Fills the change_simcard_notifyt layout with uninstall texts: it sets the title, the first
 * prompt and the button label, and hides the second prompt line. The packagename extra from the
 * launching intent goes to UninstallClickListener, which handles the button tap.
 */
package com.mivaro.phonesecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UninstallOldPackagePromptActivity extends Activity {

	private TextView promptView1;
	private TextView promptView2;
	private Button actionButton;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_simcard_notifyt);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.uninstall_uninstall));
		promptView1 = (TextView) findViewById(R.id.change_sim_prompt1);
		String prompt1 = getResources().getString(R.string.uninstall_prompt2);
		promptView2 = (TextView) findViewById(R.id.change_sim_prompt2);
		actionButton = (Button) findViewById(R.id.back_prompt_change_sim);
		promptView2.setVisibility(View.INVISIBLE);

		Intent i = getIntent();
		// If the extra is missing, this is null and is passed to the listener unchanged.
		String packageName = i.getStringExtra("packagename");
		promptView1.setText(prompt1);
		actionButton.setText(getResources().getString(R.string.uninstall_uninstall));

		actionButton.setOnClickListener(new UninstallClickListener(this,packageName));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen explicitly, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}
}
