/*
 * Concrete ContactCacheAdapter for the number list, built on listitem_number with no cursor;
 * QueryHandler supplies the cursor later. onContactResolved writes resolved contact details back
 * to the name list rows whenever they differ from what the row showed. getView switches each row
 * between a checkbox in selection mode and the delete button and info view otherwise.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

@SuppressWarnings("rawtypes")
final class NumberListAdapter extends ContactCacheAdapter
{
    final BlackWhiteTabFragment owner;
    /**
     * The application context is used for the provider update, which runs on the lookup worker
     * thread.
     */
    private final Context appContext;
    public NumberListAdapter(BlackWhiteTabFragment owner, Context context, String[] aFrom, int[] aTo )
    {
        super(context, R.layout.listitem_number, null, aFrom, aTo);
        this.owner = owner;
        this.appContext = context.getApplicationContext();
    }
    
    @Override
    protected final void onContactResolved(LookupRequest request, CachedContactInfo info)
    {
        if (request == null || info == null)
        {
            return;
        }
        // write back only when the cached contact data changed
        if (!TextUtils.equals(request.name, info.name)
            || !TextUtils.equals(request.label, info.label)
            ||  request.type != info.type)
        {
            ContentValues values = new ContentValues();
            values.put("cached_name", info.name);
            values.put("cached_name_type", info.type);
            values.put("cached_number_label", info.label);
            
            appContext.getContentResolver().update(NameSettingContract.NAMELIST_URI, values, 
                                                            "phone_number_key=?", 
                                                             new String[] { request.number });
        }
    }

    /*
     * Shows the checkbox in selection mode, otherwise the delete button and number info.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // super.getView binds the row through bindView, which may queue a contact lookup.
        View newRow = super.getView(position, convertView, parent);
        // get the buttons
        ImageButton button = (ImageButton)newRow.findViewById(R.id.delete);
        CheckBox checkBox = (CheckBox) newRow.findViewById(R.id.listitem_number_checkbox);
        TextView numInfo = (TextView)newRow.findViewById(R.id.num_info);
        
        // Hidden controls use INVISIBLE so the row layout does not shift when selection mode
        // toggles; in normal mode the position tags let the shared click listener find the row.
        if (owner.selectionMode)
        {
            numInfo.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(owner.listAdapter.isChecked(owner.listAdapter.getItemId(position)));
        }
        else
        {
            checkBox.setVisibility(View.GONE);
            
            numInfo.setVisibility(View.VISIBLE);
            numInfo.setTag(position);
            
            button.setVisibility(View.VISIBLE);
            button.setTag(position);
            button.setOnClickListener(owner.addClickListener);
            numInfo.setOnClickListener(owner.addClickListener);
        }
        
        
        return newRow;
    }
}
