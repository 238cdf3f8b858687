package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.phonesecurity.R;

/**
 * Explains the SIM-change alert: when a card that is not on the white list is put in, the phone
 * locks and texts the security number.
 */
public class SNChangeSIMCardPromptActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_sim_prompt);
		setTitle(R.string.message_after_change_sim);
		findViewById(R.id.change_sim_prompt_close).setOnClickListener(new ChangeSimCardPromptCloseListener(this));
	}
}
