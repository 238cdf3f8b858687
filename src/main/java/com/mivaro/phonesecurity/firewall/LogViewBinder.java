/*
 * Custom binding for log list rows, keyed by cursor column index. Column 3 becomes a date with
 * weekday, 6 a SIM1 or SIM2 label, 8 plain text and 9 a block-mode label from the activity's
 * tables, using the activity's simReady and logType. Returning true for every column tells
 * SimpleCursorAdapter that binding is done, so columns 0, 1, 2, 4, 5 and 7 get no default binding.
 */
package com.mivaro.phonesecurity.firewall;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;

final class LogViewBinder implements SimpleCursorAdapter.ViewBinder {

    final LogListActivity activity;

    LogViewBinder(LogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        columns:
        switch (columnIndex) {
            case 3:
                if (view instanceof TextView) {
                    long date = cursor.getLong(columnIndex);
                    CharSequence dateText = FirewallUtils.formatDateWithWeekday(Long.valueOf(date));
                    TextView dateView = FirewallUtils.asTextView(view);
                    dateView.setText(dateText);
                }
                break;
            case 6:
                if (view instanceof TextView) {

                    TextView simView = FirewallUtils.asTextView(view);
                    // When the SIM state is not ready, the label is hidden but keeps its space. The
                    // break leaves the outer switch because the inner one has not started yet.
                    if (!activity.simReady) {
                        simView.setVisibility(View.INVISIBLE);
                        break;
                    }

                    int simId = cursor.getInt(6);
                    SystemUtils.logDebug("simid " + simId);

                    // The stored SIM id maps to a slot index: slot 0 shows SIM1, slot 1 shows
                    // SIM2, and any other slot hides the label.
                    int slotId = SimCardManager.getSlotById(this.activity, (long) simId);
                    SystemUtils.logDebug("slotId  " + slotId);

                    switch (slotId) {

                        case 0:
                            /*SIM1*/
                            simView.setText(R.string.sim1);
                            simView.setVisibility(0);
                            break columns;
                        case 1:
                            /*SIM2*/
                            simView.setText(R.string.sim2);
                            simView.setVisibility(0);
                            break columns;
                        default:
                            simView.setVisibility(View.INVISIBLE);
                            break columns;
                    }
                }
                break;
            case 8:
                if (view instanceof TextView) {
                    TextView textView = FirewallUtils.asTextView(view);
                    // The raw column string is shown unchanged, and 0 below is View.VISIBLE.
                    String text = cursor.getString(columnIndex);
                    textView.setText(text);
                    // A non-text view in this column is removed from layout rather than left
                    // blank.
                    view.setVisibility(0);
                } else {
                    view.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (view instanceof TextView) {
                    TextView modeView = FirewallUtils.asTextView(view);
                    int mode = cursor.getInt(columnIndex);

                    String modeText;
                    if (this.activity.logType == 2) {
                        // For type 2, a mode of -1 shows the shared keyword; other modes, and
                        // every mode for other types, index the label arrays directly, so the
                        // stored value must be a valid index; for example, mode 2 needs an array
                        // of at least 3.
                        if (mode == -1) {
                            modeText = LogListActivity.blockModeKeyword;
                        } else {
                            modeText = LogListActivity.modeValues[mode];
                        }
                    } else {
                        modeText = LogListActivity.modeValuesAlt[mode];
                    }

                    modeView.setText(modeText);
                    view.setVisibility(0);
                } else {
                    // 8 is View.GONE, so a non-text view in this column drops out of the layout.
                    view.setVisibility(8);
                }
            // Case 9 runs on into these cases, which only break.
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            default:
                break;
        }

        return true;
    }
}
