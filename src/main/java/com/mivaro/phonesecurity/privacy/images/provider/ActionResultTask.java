/*
 * Extends the decrypt task so that, once its progress dialog closes, it reports the outcome to the
 * user. It then clears the owning ImageDeleteController's task and calls that controller's
 * completion listener.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.app.Activity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.List;

/**
 * ActionResultTask 执行结果处理任务
 */
final class ActionResultTask extends DecryptImagesTask {

	final ImageDeleteController controller;

	ActionResultTask(ImageDeleteController controller, Activity activity,
			boolean decryptMode,
			List selectedIds) {
		super(activity, decryptMode, selectedIds);
		this.controller = controller;
	}

	@Override
	protected final void dismissProgressDialog(Integer result) {

		super.dismissProgressDialog(result);

		if (controller.deleteMode) {
			// A result of 1 selects the full-success message, 2 the partial-success one, and any
			// other value the failure one; the controller's deleteMode picks the delete or restore
			// wording.
			int resultId = result == 1 ? R.string.result_delete_ok :
				result == 2 ? R.string.result_delete_part_ok :
					R.string.result_delete_fail;
			SystemUtils.showToast(controller.activity, resultId);
		} else {
			int resultId = result == 1 ? R.string.result_restore_ok :
				result == 2 ? R.string.result_restore_part_ok :
					R.string.result_restore_fail;
			SystemUtils.showToast(controller.activity, resultId);
		}
		if (controller.task != null) {
			// Lets the controller show that no task is pending once this one has finished.
			controller.task = null;
		}
		if (controller.actionListener != null) {
			controller.actionListener.onActionComplete();
		}
	}
	
} // End
