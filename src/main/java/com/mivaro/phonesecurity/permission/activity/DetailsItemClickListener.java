/*
 * Click handler set on every app row of the details list, holding the adapter that created it.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.view.View;

final class DetailsItemClickListener implements View.OnClickListener {

	final DetailsAdapter adapter;
	
	DetailsItemClickListener(DetailsAdapter adapter1)
	{
		super();
		adapter = adapter1;
	}

	public final void onClick(View view)
	{
	}
}
