/*
 * Fills the keyword list from a cursor whose rows carry a "string" column. Each keyword gets one
 * row with a text view and a delete control. newView inflates the row and getView fills it, so
 * bindView is left empty. Each delete control gets a DeleteKeywordClickListener that holds the
 * keyword of its own row.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

final class KeywordsCursorAdapter extends CursorAdapter {
    final FireWallSettingKeywords keywords;
    private int itemHeight;
    private TextView keywordText;
    private LayoutInflater layoutInflater;

    private View deleteButton;

    public KeywordsCursorAdapter(FireWallSettingKeywords keywords, Context context, Cursor cursor) {
        super(context, cursor);
        this.keywords = keywords;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Left empty on purpose, because getView sets the text and the listener after the superclass
     * returns the row.
     */
    @Override
    public final void bindView(View arg0, Context arg1, Cursor arg2) {
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View schoolView = super.getView(position, view, viewGroup);
        // A measure with zero specs, which means unspecified, gives the row's natural height.
        // itemHeight is overwritten on every call, so it holds the height of the row measured
        // last.
        schoolView.measure(0, 0);
        this.itemHeight = schoolView.getMeasuredHeight();
        // super.getView has already moved the cursor to this position.
        String keyword = this.getCursor().getString(this.getCursor().getColumnIndex("string"));
        this.keywordText = (TextView)schoolView.findViewById(R.id.keywords_setting_keyword_show);
        this.keywordText.setText(keyword);
        this.deleteButton = schoolView.findViewById(R.id.keywords_setting_keyword_delete);

        // A new listener is attached on every call, so a reused row view always deletes the
        // keyword it shows now.
        this.deleteButton.setOnClickListener(new DeleteKeywordClickListener(this, keyword));
        return schoolView;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the rows that the adapter returns.
        return this.layoutInflater.inflate(R.layout.keywords_setting_keywordlist_item, parent, false);
    }
}
