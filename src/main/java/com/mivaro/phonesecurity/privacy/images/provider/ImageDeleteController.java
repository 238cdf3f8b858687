/*
 * Drives deleting or restoring a list of selected images. The constructor builds an
 * ActionResultTask for the mode, and showConfirmDialog asks the user. On OK, ConfirmClickListener
 * runs the task, and when it finishes the task clears this controller's task field and calls the
 * ActionCompleteListener. The package-private fields are read directly by those two classes.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.List;

/**
 * ImageDeleteController
 */
public final class ImageDeleteController {

	Activity activity;

	boolean deleteMode;
	private List selectedIds;

	DecryptImagesTask task;
	private Dialog dialog;
	ActionCompleteListener actionListener;

	/**
	 * Constructor
	 * @param activity Activity
	 * @param deleteMode    删除: true,   恢复: false
	 * @param selectedIds image id
	 */
	public ImageDeleteController(Activity activity, boolean deleteMode, List selectedIds) {
		this.activity = activity;
		this.deleteMode = deleteMode;
		this.selectedIds = selectedIds;

		// Built here, before any dialog, so ConfirmClickListener finds it ready.
		task = new ActionResultTask(this, this.activity, this.deleteMode, this.selectedIds);
	}

	/**
	 * @return the task
	 */
	public final DecryptImagesTask getTask() {
		return task;
	}

	/**
	 * 执行结果监听接口
	 * @param listener
	 */
	public final void setActionListener(ActionCompleteListener listener) {
		actionListener = listener;
	}

	/**
	 * 显示图片删除或者恢复执行对话框
	 */
	public final void showConfirmDialog() {

		// An empty selection shows a prompt instead of the dialog, so the task is not started on
		// this path.
		if (selectedIds.isEmpty()) {
			SystemUtils.showToast(activity, R.string.text_prompt_unchecked);
		} else {
			// deleteMode picks the message, matching the delete or restore wording that
			// ActionResultTask reports afterwards.
			int message = deleteMode ?
					R.string.text_prompt_image_delete : R.string.text_prompt_image_restore;
			dialog = null;
			dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.text_prompt_title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
					.setNegativeButton(android.R.string.cancel, null)
					.create();
			dialog.show();
		}
	} 

} // End
