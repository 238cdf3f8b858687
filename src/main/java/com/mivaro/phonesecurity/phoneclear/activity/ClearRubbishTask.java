/*
 * Deletes the files of every checked rubbish category in the background, then resets those
 * categories in the UI. Row indexes match the fragment's items: 0 is temporary files, 1
 * thumbnails, 2 logs and 3 empty directories. Each index has its own file list on the fragment,
 * which is emptied as its files are deleted. On the main thread, onPostExecute zeroes and unchecks
 * the cleared rows, sets their status to the cleared text, and refreshes the summary, clear button
 * and list.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.FileEntry;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.io.File;

/**
 * 清理垃圾文件的异步任务
 * 
 * 
 */
final class ClearRubbishTask extends AsyncTask {
    final RubbishFragment owner;

    ClearRubbishTask(RubbishFragment owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object... params) {

        int count = 0;

        // 勾选空目录
        Boolean isEmptyDir = ((RubbishItem) owner.items.get(3)).checked;
        // The empty-directory list holds plain path strings, while the other three lists hold
        // FileEntry objects.
        if (isEmptyDir == true) {
            SystemUtils.logDebug("RubbishActivity", "clear emtpy dir");
            count += ((RubbishItem) owner.items.get(3)).count;
            count = (int) (count + ((RubbishItem) owner.items.get(3)).totalSize);
            int idx = owner.emptyDirFiles.size();
            // Walking from the end lets remove(idx - 1) drop the last element each time, so no
            // remaining index shifts; with 3 paths it removes indexes 2, 1 and 0.
            while (idx > 0) {
                String path = (String) owner.emptyDirFiles.get(idx - 1);
                File file = new File(path);
                if (file.exists()) {
                    // java.io.File.delete removes a directory only when it is empty and returns
                    // false otherwise; the result is ignored, and the path leaves the list either
                    // way.
                    file.delete(); //删除空目录文件
                }
                owner.emptyDirFiles.remove(idx - 1);          
                idx--;
            }
        }
        // 勾选日志
        Boolean isLog = ((RubbishItem) owner.items.get(2)).checked;
        if (isLog == true) {
            count += ((RubbishItem) owner.items.get(2)).count;
            count = (int) (count + ((RubbishItem) owner.items.get(2)).totalSize);
            int idx = owner.logFiles.size();
            while (idx > 0) {
                FileEntry entry = (FileEntry) owner.logFiles.get(idx - 1);
                File file = new File(entry.path);
                if(file.exists()){
                    file.delete();
                }
                // The entry leaves the list even if the file was already gone, so getSummaryText
                // no longer counts it.
                owner.logFiles.remove(idx - 1);
                idx--;
            }
        }
        // 勾选缩略图
        Boolean isThumbNail = ((RubbishItem) owner.items.get(1)).checked;
        if (isThumbNail == true) {
            count += ((RubbishItem) owner.items.get(1)).count;
            count = (int) (count + ((RubbishItem) owner.items.get(1)).totalSize);
            int idx = owner.picFiles.size();
            while (idx > 0) {
                FileEntry entry = (FileEntry) owner.picFiles.get(idx - 1);
                File file = new File(entry.path);
                if(file.exists()){
                    file.delete();
                }
                owner.picFiles.remove(idx - 1);
                idx--;
            }
        }
        // 勾选临时文件
        Boolean isTmpFile = ((RubbishItem) owner.items.get(0)).checked;
        if (isTmpFile == true) {
            count += ((RubbishItem) owner.items.get(0)).count;
            count = (int) (count + ((RubbishItem) owner.items.get(0)).totalSize);
            int idx = owner.tempFiles.size();
            while (idx > 0) {
                FileEntry entry = (FileEntry) owner.tempFiles.get(idx - 1);
                File file = new File(entry.path);
                if(file.exists()){
                    file.delete();
                }
                owner.tempFiles.remove(idx - 1);
                idx--;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putLong("size", 0);
        return bundle;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The button was made unclickable when the task started, so it is re-enabled here before
        // the rows are reset.
        owner.clearButton.setClickable(true);
        // 设置数据，将数量和清理的内容大小都置为0
        String msgString = owner.context.getResources().getString(R.string.rubbish_cleared);
        // Only checked rows are reset; unchecked categories keep their counts, sizes and file
        // lists.
        for (int position = 0; position < 4; position++) {
            //如果勾选了类型
            if(((RubbishItem) owner.items.get(position)).checked == true){
                ((RubbishItem) owner.items.get(position)).count = 0;
                ((RubbishItem) owner.items.get(position)).totalSize = 0L;
                ((RubbishItem) owner.items.get(position)).checked = false;
                ((RubbishItem) owner.items.get(position)).statusText = msgString;
            }
        }
        // 更改显示的文字
        owner.infoText.setText(owner.getSummaryText());
        // 更新清理按钮
        owner.updateClearButton();
        // 更新列表
        owner.adapter.notifyDataSetChanged();
        Toast.makeText(owner.context, R.string.rubbish_cleared, Toast.LENGTH_LONG).show();

    }
}
