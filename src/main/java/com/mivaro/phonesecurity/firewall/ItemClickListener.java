/*
 * Click handler for the three action buttons of an expanded log row. It keeps that row's position,
 * routes each button to the activity's delete, restore or details dialog, and then collapses the
 * row.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;

import com.mivaro.phonesecurity.R;

final class ItemClickListener implements android.view.View.OnClickListener {

     final LogListAdapter adapter;
     private int position;

     public ItemClickListener(LogListAdapter adapter, int position) {
          this.adapter = adapter;
          this.position = position;
     }

     @Override
     public final void onClick(View view) {
          switch (view.getId()) {
               case R.id.smsloglist_item_delete:
                    LogListActivity.showItemActionDialog(this.adapter.activity, this.position, false);
                    break;
               case R.id.smsloglist_item_backtomsgbox:
                    LogListActivity.showItemActionDialog(this.adapter.activity, this.position, true);
                    break;
               case R.id.smsloglist_item_gotomore:
                    this.adapter.activity.showLogDialog(this.position);
                    break;
               default:
                    break;
          }

          // setExpandIndex toggles, so passing -1 always leaves no row open: an open index of 4
          // becomes -1, and -1 stays -1.
          this.adapter.setExpandIndex(-1);
     }
}
