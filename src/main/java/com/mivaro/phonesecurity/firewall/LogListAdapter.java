/*
 * Cursor adapter for the firewall log list that shows an action row under at most one entry and
 * finishes the activity once the loaded list is empty. expandIndex marks the open row, with -1 for
 * none, and getView shows the buttons only there; ItemClickListener wires those buttons and
 * collapses the row after a click. hideWhenEmpty keeps the list counted as non-empty until
 * LogQueryHandler delivers the first cursor.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class LogListAdapter extends SimpleCursorAdapter {

     final LogListActivity activity;
     private boolean hideWhenEmpty = true;
     private int expandIndex = -1;

     public LogListAdapter(LogListActivity activity, Context context, int layout, Cursor cursor, String[] from, int[] to) {
          super(context, layout, cursor, from, to);
          this.activity = activity;
     }

     public final int getExpandIndex() {
          return this.expandIndex;
     }

     public final void setExpandIndex(int position) {
          int index;
          // Toggle: with row 3 open, passing 3 closes it (-1), and passing 5 moves it to row 5.
          if (this.expandIndex == position) {
               index = -1;
          } else {
               index = position;
          }

          this.expandIndex = index;
     }

     final void setHideWhenEmpty(boolean hide) {
          this.hideWhenEmpty = hide;
     }

     @Override
     public final View getView(int position, View convertView, ViewGroup parent) {
          View view = super.getView(position, convertView, parent);
          SystemUtils.logDebug("getView mExpendIndex " + this.expandIndex);
          Button deleteButton = (Button) view.findViewById(R.id.smsloglist_item_delete);
          Button restoreButton = (Button) view.findViewById(R.id.smsloglist_item_backtomsgbox);
          Button moreButton = (Button) view.findViewById(R.id.smsloglist_item_gotomore);
          // Each bind makes a listener carrying this row's position, so a recycled view always
          // acts on the row it currently shows.
          ItemClickListener listener = new ItemClickListener(this, position);
          deleteButton.setOnClickListener(listener);
          int restoreLabel;
          // Type 2 labels the shared button restore-to-inbox; every other type labels it
          // restore-to-call-records.
          if (this.activity.logType == 2) {
               restoreLabel = R.string.handleitem_restore_inbox;
          } else {
               restoreLabel = R.string.handleitem_restore_callrecords;
          }

          restoreButton.setText(restoreLabel);
          restoreButton.setOnClickListener(listener);
          moreButton.setOnClickListener(listener);
          View operationLayout = view.findViewById(R.id.layout_smslog_operation);
          View titleLine = view.findViewById(R.id.smsloglist_item_titleline);
          // 0 and 8 are View.VISIBLE and View.GONE; the title line is always gone in this list.
          if (position == this.expandIndex) {
               operationLayout.setVisibility(0);
          } else {
               operationLayout.setVisibility(8);
          }
          titleLine.setVisibility(8);

          return view;
     }

     @Override
     public final boolean isEmpty() {
          boolean empty;
          // While hideWhenEmpty is set, isEmpty reports false, so notifications before the first
          // query result cannot finish the activity.
          if (this.hideWhenEmpty) {
               empty = false;
          } else {
               empty = super.isEmpty();
          }
          return empty;
     }

     @Override
     public final void notifyDataSetChanged() {
          super.notifyDataSetChanged();
          if (this.isEmpty()) {
               this.activity.finish();
          }
     }

     @Override
     public final void notifyDataSetInvalidated() {
          super.notifyDataSetInvalidated();
          if (this.isEmpty()) {
               this.activity.finish();
          }
     }
}
