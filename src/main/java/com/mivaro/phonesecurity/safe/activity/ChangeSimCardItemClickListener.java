package com.mivaro.phonesecurity.safe.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

/**
 * Copies the tapped row's IMEI text into the activity's simTag, then offers to edit or delete
 * that entry.
 */
final class ChangeSimCardItemClickListener implements AdapterView.OnItemClickListener {

    private final SNChangeSIMCardActivity activity;

    ChangeSimCardItemClickListener(final SNChangeSIMCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
            final long id) {
        TextView textImei = (TextView) view.findViewById(R.id.textimei);
        // A row without a textimei view leaves simTag unchanged, but the dialog still opens.
        if (null != textImei) {
            this.activity.simTag = (String) textImei.getText();
        }
        SNChangeSIMCardActivity.showMoreDialog(this.activity);
    }

}
