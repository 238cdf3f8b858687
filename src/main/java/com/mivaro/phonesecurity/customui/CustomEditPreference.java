package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public class CustomEditPreference extends EditTextPreference {

	private Context context;
	
	public CustomEditPreference(Context context) {
        this(context, null);
        this.context =context;
    }

    public CustomEditPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
        this.context = context;
    }

    public CustomEditPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    // 无网络时提示，不弹出输入框
    @Override
    protected void showDialog(Bundle state) {
        if(!SystemUtils.isWifiOrMobileConnected(context)) {
        	SystemUtils.showToast(context, R.string.current_no_network);
        } else {
        	
			 super.showDialog(state);
		}
    }

    // The dialog layout holds its own fields; the framework's EditText is added hidden, because
    // EditTextPreference.showDialog asks that view's window for the keyboard (API 30 and later).
    @Override
    protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
        editText.setVisibility(View.GONE);
        ((ViewGroup) dialogView).addView(editText);
    }
}
