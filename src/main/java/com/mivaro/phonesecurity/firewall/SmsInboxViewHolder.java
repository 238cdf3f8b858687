/*
 * Per-row holder for the list item's views, set as the view tag in SmsInboxAdapter.newView and
 * read back in bindView.
 */
package com.mivaro.phonesecurity.firewall;

import android.widget.CheckBox;
import android.widget.TextView;

public final class SmsInboxViewHolder 
{

    TextView line1;
    TextView line2;
    TextView location;
    CheckBox checkBox;
}
