/*
 * Click handler for a row's delete button: it reads the row id from the button tag and builds and
 * shows a confirm dialog. The dialog is stored on the fragment so the confirm and cancel listeners
 * can dismiss it.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.AlertDialog;
import android.view.View;

import com.mivaro.phonesecurity.R;

/**
 * 列表点击删除按钮
 */
final class DeleteButtonClickListener implements View.OnClickListener {
private final WhiteSimAdapter adapter;

public DeleteButtonClickListener(WhiteSimAdapter adapter) {
	this.adapter = adapter;
}

@Override
public void onClick(View view) {
	SimCardSettingsFragment fragment = adapter.fragment;
	// The tag is the Integer row _id that WhiteSimAdapter.bindView sets. A view with no tag, or
	// with a tag of another type, makes this cast throw.
	int itemId = ((Integer) view.getTag()).intValue();
	// 对话框绑定当前条目的 id，因此每次重新创建
	fragment.deleteDialog = new AlertDialog.Builder(
			fragment.getActivity())
			.setTitle(R.string.menu_delete)
			.setMessage(R.string.alert_dialog_name_delete_one)
			.setPositiveButton(android.R.string.ok,
					new DeleteSimConfirmListener(fragment, itemId))
			.setNegativeButton(android.R.string.cancel,
					new DeleteSimCancelListener(fragment)).create();
	fragment.deleteDialog.show();
}
}
