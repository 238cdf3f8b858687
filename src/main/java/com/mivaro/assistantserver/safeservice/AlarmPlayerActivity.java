package com.mivaro.assistantserver.safeservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.tools.AlarmPlayer;

/**
 * Rings the alarm at full volume for the ring command until the user stops it.
 */
public final class AlarmPlayerActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_player);
        findViewById(R.id.alarm_stop).setOnClickListener(this);
        AlarmPlayer.startAlarm(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        AlarmPlayer.stopAlarm();
        super.onDestroy();
    }
}
