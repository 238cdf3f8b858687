/*
 * Feeds the details list from PermissionAppEntry items: type 1 entries become section headers
 * showing their label, and all others become app rows with the installed app's icon and label.
 * getView reuses a recycled row only when its stored type tag matches the entry's kind, so headers
 * and app rows keep separate layouts. Type 2 rows also get an UninstallClickListener tied to their
 * position.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.ListItemBinder;
import com.mivaro.phonesecurity.permission.tools.PermissionAppEntry;

import java.util.List;

final class DetailsAdapter extends BaseAdapter {
	
	/**
	 * Owning screen; getView reads its itemInfo while binding app rows.
	 */
	final PermissionDetailsActivity activity;
	Context context;
	/**
	 * Entries in display order; the positions passed to getView and kept by UninstallClickListener
	 * index into this list.
	 */
	List items;
	
	public DetailsAdapter(PermissionDetailsActivity permissiondetailsactivity, Context context1, List list)
	{
		super();
		activity = permissiondetailsactivity;
		context = context1;
		items = list;
	}
	
	public final int getCount()
	{
		return items.size();
	}

	public final Object getItem(int i)
	{
		return items.get(i);
	}

	public final long getItemId(int i)
	{
		return (long)i;
	}

	public final View getView(final int position, View view, ViewGroup group)
	{
		// type 1 is a section header, other types are app rows
		if (view == null){
			View convertView = null;
			if (1 == ((PermissionAppEntry)items.get(position)).getType())
				convertView = LayoutInflater.from(context).inflate(R.layout.item_header_small, null);
			else 
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_two_line_large, null);
			view = convertView;
		}else{
			// The tag holds the type the view was last bound with. A header entry given a row
			// tagged 2 gets a fresh header layout, while a type 3 entry given a row tagged 2
			// reuses it, because both use the app row layout.
			if (1 == ((PermissionAppEntry)items.get(position)).getType())
				if (1 != ((Integer)view.getTag()).intValue()){
					view = LayoutInflater.from(context).inflate(R.layout.item_header_small, null);
				}
			if (1 != ((PermissionAppEntry)items.get(position)).getType()){
				if (1 == ((Integer)view.getTag()).intValue())
					view = LayoutInflater.from(context).inflate(R.layout.listitem_two_line_large, null);
			}
		}
		// Stores the entry's type so the next recycling check can tell header layouts from app row
		// layouts; every view returned carries this tag.
		view.setTag(Integer.valueOf(((PermissionAppEntry)items.get(position)).getType()));
		if (1 == ((PermissionAppEntry)items.get(position)).getType()) {
			String headStr = ((PermissionAppEntry)items.get(position)).getLabel();
			TextView headerText = (TextView)view.findViewById(R.id.header_text_tv);
			headerText.setText(headStr);
		} else {
			view.setOnClickListener(new DetailsItemClickListener(this));
			View viewBg = view.findViewById(R.id.content_rl);
			// Background and title colour are reset on every bind, so a reused row looks the same
			// whatever it showed before.
			viewBg.setBackgroundDrawable(null);
			TextView txtItemTop = (TextView)view.findViewById(R.id.item_top_tv);
			txtItemTop.setTextColor(0xff373737);
			ImageView rightIconIV = (ImageView)view.findViewById(R.id.item_right_iv);
			Drawable icon = ((PermissionAppEntry)items.get(position)).getAppInfo().loadIcon(context.getPackageManager());
			String topText = ((PermissionAppEntry)items.get(position)).getAppInfo().loadLabel(context.getPackageManager()).toString();
			// type 2 rows get an uninstall button
			if (2 == ((PermissionAppEntry)items.get(position)).getType()){
				String content = activity.itemInfo.getName();
				ListItemBinder.bindItem(view, icon, topText, R.drawable.safe_bt_uninstall);
				rightIconIV.setOnClickListener(new UninstallClickListener(this, position));
			} else {
				String content = activity.itemInfo.getName();
				ListItemBinder.bindItem(view, icon, topText, 0);
			}
		}
		
		return view;
	}
}
