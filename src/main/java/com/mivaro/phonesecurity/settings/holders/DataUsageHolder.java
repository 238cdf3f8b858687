/*
 * Shows today's and this month's data usage on its card, read in bytes from DataUsageUtils and
 * scaled to KB, MB or GB with two decimals; clicks go to the card item. refresh takes the context
 * from the view passed to the constructor, so that view must not be null.
 */
package com.mivaro.phonesecurity.settings.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.card.CardRenderer;
import com.mivaro.phonesecurity.datausage.DataUsageUtils;

import java.text.DecimalFormat;

public final class DataUsageHolder extends CardRenderer implements View.OnClickListener {

    private TextView info1;

    private TextView info2;

    private TextView unitDay;

    private TextView unitMonth;

    private CardItem cardItem;

    private View view;

    public DataUsageHolder(CardItem cardItem, View view) {
        this.view = view;
        this.cardItem = cardItem;
        if (this.view != null) {
            info1 = (TextView) this.view.findViewById(R.id.info1);
            info2 = (TextView) this.view.findViewById(R.id.info2);
            unitDay = (TextView) this.view.findViewById(R.id.unit_day);
            unitMonth = (TextView) this.view.findViewById(R.id.unit_month);
            this.view.setOnClickListener(this);
        }
    }

    @Override
    public final void refresh() {
    	Context context = view.getContext();

        // The ##0.00 pattern always prints two decimals and at least one integer digit, so 0.5
        // becomes 0.50.
        final DecimalFormat sMbFormat = new DecimalFormat("##0.00");

        final long cycle = DataUsageUtils.getDayUsage(context);
        final long mobile = DataUsageUtils.getMonthUsage(context);

        // -1 means the usage is not available
        if (-1L != cycle) {
            // When the month figure is known, the day figure is capped at it, so the day never
            // shows more than the month.
            long tmp = (-1L != mobile && cycle > mobile) ? mobile : cycle;
            // Below 1048576 bytes the value is shown in KB, above that in MB until it reaches 1000
            // MB, then in GB. For example, 512000 bytes shows 500.00 KB, 1572864 bytes shows 1.50
            // MB and 1100 MB shows 1.07 GB.
            if (tmp >= 1048576L) {
                float fTmp = (float) tmp / 1048576F;
                // The switch to GB happens at 1000 MB rather than 1024, so 1000 MB prints as 0.98
                // GB.
                if (fTmp >= 1000) {
                    info1.setText(sMbFormat.format(fTmp / 1024));
                    unitDay.setText("GB");
                } else {
                    info1.setText(sMbFormat.format(fTmp));
                    unitDay.setText("MB");
                }
            } else {
                info1.setText(sMbFormat.format((float) tmp / 1024));
                unitDay.setText("KB");
            }
        } else {
            // When day usage is unavailable, the card shows the not-supported message with no
            // unit.
            info1.setText(R.string.system_not_support_datausage);
            unitDay.setText("");
        }

        if (-1L != mobile) {
            long tmp = mobile;

            if (tmp >= 1048576L) {
                float fTmp = (float) tmp / 1048576F;
                if (fTmp >= 1000) {
                    info2.setText(sMbFormat.format(fTmp / 1024));
                    unitMonth.setText("GB");
                } else {
                    info2.setText(sMbFormat.format(fTmp));
                    unitMonth.setText("MB");
                }
            } else {
                info2.setText(sMbFormat.format((float) tmp / 1024));
                unitMonth.setText("KB");
            }
        } else {
            // When month usage is unavailable, both month fields are left blank.
            info2.setText("");
            unitMonth.setText("");
        }
    }

    @Override
    public final void onClick(View v) {
        cardItem.onItemClick(v.getId());
    }
}
