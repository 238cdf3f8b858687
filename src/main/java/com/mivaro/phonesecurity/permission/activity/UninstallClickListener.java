/*
 * Starts the system uninstall request for the app in one row of the details list.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivaro.phonesecurity.permission.tools.PermissionAppEntry;

final class UninstallClickListener implements View.OnClickListener {
	final DetailsAdapter adapter;
	private final int position;
	
	UninstallClickListener(DetailsAdapter detailsadapter, int i)
	{
		super();
		adapter = detailsadapter;
		position = i;
	}

	public final void onClick(View view)
	{
		// The entry is looked up by the position saved at bind time. A package name p yields the
		// URI "package:p" that the DELETE action uses.
		Uri packageUri = Uri.parse((new StringBuilder("package:")).append(((PermissionAppEntry)adapter.items.get(position)).getAppInfo().packageName).toString());
		Intent intent = new Intent("android.intent.action.DELETE", packageUri);
		adapter.context.startActivity(intent);
	}
}
