/*
 * Background import of numbers into the privacy name list. After it finishes it reports the
 * result, clears the fragment's importNameTask field, refreshes the list and moves on to the
 * import-records prompt.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.support.v4.app.FragmentActivity;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.List;

/**
 * 导入姓名名单的异步任务
 */
final class ImportNameTask extends PrivacyImportTask {

    final NameFragment owner;

    ImportNameTask(NameFragment owner, FragmentActivity activity, List<String> numbers) {
        super(activity, numbers);
        this.owner = owner;
    }

    @Override
    protected final void dismissProgressDialog(Integer result) {
        super.dismissProgressDialog(result);
        SystemUtils.showToast(owner.activity, result.intValue() == 1 ? R.string.importname_result_ok : R.string.importname_result_fail);
        if (owner.importNameTask != null) {
            owner.importNameTask = null;
        }
        owner.adapter.notifyDataSetChanged();
        // 询问是否导入到隐私记录中
        owner.showDialog(2);
    }

}
