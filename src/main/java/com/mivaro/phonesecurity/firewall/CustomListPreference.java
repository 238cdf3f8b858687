/*
 * Shows a list preference's choices in a custom, title-less dialog instead of the platform's
 * AlertDialog. showDialog inflates the layout, fills a single-choice list from the entries, checks
 * the entry matching the stored value, and passes item taps and the one remaining button to
 * listener objects that receive this preference. The dialog is kept in a field so those listeners
 * can reach it. The builder and close hooks are empty because the platform dialog is never built.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

public class CustomListPreference extends ListPreference{	
	int selectedIndex;
	Dialog dialog;
	
    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
        
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // We ARE the dialog
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
    }
    
    /**
     * Created once per preference and reused by every dialog this preference opens.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
    
    @Override
    protected void showDialog(Bundle state) {
        Context context = getContext();
        View view = View.inflate(context, R.layout.custom_list_dialog, null);
        Dialog mDialog = new Dialog(context ,R.style.dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = mDialog.getWindow();
        Display  d= window.getWindowManager().getDefaultDisplay();
    
        window.setContentView(view, new   LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Width is the display width minus the side margin twice; for example, a 1080 px display
        // with a 40 px margin gives 1000 px. Height wraps the content.
        mDialog.getWindow().setLayout((int) (d.getWidth()-2*context.getResources().getDimensionPixelOffset(R.dimen.dialog_margin_left_right)), LinearLayout.LayoutParams.WRAP_CONTENT);
        this.dialog = mDialog;
        TextView titleView = (TextView) view.findViewById(R.id.alertdialog_title);
        Button btn_OK = (Button) view.findViewById(R.id.alert_btn_ok);
        Button btn_cancel = (Button) view.findViewById(R.id.alert_btn_cancel);
        View btn_divider = (View) view.findViewById(R.id.btn_divider);
        ListView listView = (ListView) view.findViewById(R.id.alertdialog_content);
        titleView.setText(getDialogTitle());
        // Hiding the divider and the second button leaves one button, which gets the platform's
        // cancel text.
        btn_divider.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        btn_OK.setText(android.R.string.cancel);
        btn_OK.setOnClickListener(new CancelClickListener(this));
        listView.setAdapter(new ArrayAdapter<CharSequence>(context, R.layout.dialog_single_choice_listitem, getEntries()));

        listView.setOnItemClickListener(itemClickListener);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // findIndexOfValue returns -1 when no entry value matches. Otherwise the index lines up
        // with getEntries, so the current choice is checked and scrolled into view.
        int index = findIndexOfValue(getValue());
        listView.setItemChecked(index, true);
        listView.setSelection(index);
        this.dialog.show();
    }

}
