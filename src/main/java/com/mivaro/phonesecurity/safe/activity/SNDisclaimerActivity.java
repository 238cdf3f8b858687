/*
 * Shows the disclaimer in a scrollable text view; refusing closes the screen, and accepting opens
 * SNFollowSettingFirstActivity without finishing this one.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

public class SNDisclaimerActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		TextView mTextView = (TextView) findViewById(R.id.textview);
		// ScrollingMovementMethod lets the long text scroll inside the TextView without a
		// ScrollView.
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		findViewById(R.id.accept_button).setOnClickListener(this);
		findViewById(R.id.refuse_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refuse_button:
			this.finish();
			break;
		case R.id.accept_button:
			Intent intent = new Intent(getApplicationContext(),
					SNFollowSettingFirstActivity.class);
			// A new task flag is needed because the start goes through the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
			break;
		default:
			break;
		}
	}
}
