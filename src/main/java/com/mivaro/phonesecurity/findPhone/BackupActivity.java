package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.phonesecurity.R;

/* Backup SMS commands, opened from the help page's "backup" link */
public class BackupActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.backup_command);
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new BackupCommandFragment())
				.commit();
	}
}
