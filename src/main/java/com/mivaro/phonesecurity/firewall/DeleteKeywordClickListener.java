/*
 * Deletes one keyword from the keyword list provider when its delete view is tapped, refreshes the
 * adapter's cursor and shows a confirmation toast on the keywords screen.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

final class DeleteKeywordClickListener implements android.view.View.OnClickListener {

	final KeywordsCursorAdapter adapter;
	private final String keyword;

	DeleteKeywordClickListener(KeywordsCursorAdapter keywordsAdapter, String s) {
		this.adapter = keywordsAdapter;
		keyword = s;
	}

	@Override
	public final void onClick(View view) {
		// Every row whose string column equals the keyword is removed, duplicates included.
		adapter.keywords.resolver.delete(com.mivaro.phonesecurity.firewall.KeywordListContract.KEYWORDLIST_URI,
				"string=?", new String[] { keyword });
		// Requerying makes the list drop the deleted row at once.
		adapter.getCursor().requery();
	
		FireWallSettingKeywords settingsActivity = adapter.keywords;
		FireWallSettingKeywords.access$1200();
		// The current toast is passed in and the returned one is stored back for the next call.
		adapter.keywords.toast = SystemUtils.showToast(adapter.keywords, R.string.keywords_delet_sucess,
				adapter.keywords.toast);
	}
}
