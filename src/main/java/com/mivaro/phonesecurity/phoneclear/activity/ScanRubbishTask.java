/*
 * Scan task for the rubbish screen whose completion, on the main thread, moves the scan results
 * into the fragment. On success it replaces the fragment's four file lists with the scanner's
 * results and fills the matching RubbishItem for each category. A category with entries gets its
 * count and size and is checked by default, while an empty category stays unchecked with a
 * not-found status. It then marks the scan finished and refreshes the button, summary and list; on
 * failure it only clears hasSdCard.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.Context;
import android.os.Handler;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.FileEntry;
import com.mivaro.phonesecurity.phoneclear.controller.FileScanTask;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.List;

/**
 * 
 *异步扫描待删除文件
 *
 */
final class ScanRubbishTask extends FileScanTask {
    final RubbishFragment owner;

    ScanRubbishTask(RubbishFragment owner, Context context, String[] paths, Handler handler) {
        super(context, paths, handler);
        this.owner = owner;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // 设置信息
        boolean isOk = (Boolean) result;
        SystemUtils.logDebug("RubbishActivity", "result = " + result);
        if (isOk == true) { // 扫描可执行
            // owner.scanner is this task, as assigned in RubbishFragment.onCreate, so these
            // getters read this scan's own results.
            owner.tempFiles = owner.scanner.getTmpFiles();
            owner.picFiles = owner.scanner.getThumbnailFiles();
            owner.logFiles = owner.scanner.getLogFiles();
            owner.emptyDirFiles = owner.scanner.getEmptyDirs();
            
            // 解析内容，根据内容判断是否隐藏或者展示按钮
            // 临时文件
            int itemSize = owner.tempFiles.size();
            long sizeTotal = 0;
            // Sizes are summed as a long; for example, entries of 400 and 600 bytes give 1000.
            for (FileEntry entry : (List<FileEntry>) owner.tempFiles) {
                sizeTotal += entry.size;
            }
            RubbishItem item = (RubbishItem) owner.items.get(0);
            if (itemSize == 0) {
                // Count and size stay at 0 from the constructor, and the status text is the
                // not-found string followed by the category title.
                item.statusText = owner.context.getResources().getString(R.string.not_found) + owner.titles[0];
                item.checked = false;
            } else {
                item.count = itemSize;
                item.totalSize = sizeTotal;
                // Categories with entries start checked, so one press of the clear button cleans
                // all of them.
                item.checked = true;
            }

            // 缩略图
            itemSize = owner.picFiles.size();
            sizeTotal = 0;
            for (FileEntry entry : (List<FileEntry>) owner.picFiles) {
                sizeTotal += entry.size;
            }
            item = (RubbishItem) owner.items.get(1);
            if (itemSize == 0) {
                item.checked = false;
                item.statusText = owner.context.getResources().getString(R.string.not_found) + owner.titles[1];
            } else {
                item.checked = true;
                item.count = itemSize;
                item.totalSize = sizeTotal;
            }
            
            //日志文件
            itemSize = owner.logFiles.size();
            sizeTotal = 0;
            for(FileEntry entry : (List<FileEntry>) owner.logFiles){
               sizeTotal += entry.size;
            }
            item = (RubbishItem) owner.items.get(2);
            if(itemSize == 0){
                item.checked = false;
                item.statusText = owner.context.getResources().getString(R.string.not_found) + owner.titles[2];
            }else{
                item.checked = true;
                item.count = itemSize;
                item.totalSize = sizeTotal;
            }
            
            // 空目录
            itemSize = owner.emptyDirFiles.size();
            // Empty directories carry no size, so their total stays 0 and the adapter shows only
            // their count.
            sizeTotal = 0;
            item = (RubbishItem) owner.items.get(3);
            if (itemSize == 0) {
                item.checked = false;
                item.statusText = owner.context.getResources().getString(R.string.not_found) + owner.titles[3];
            } else {
                item.checked = true;
                item.count = itemSize;
                item.totalSize = sizeTotal;
            }

            // Runs before scanFinished is set, which is fine because it reads only the counts.
            owner.updateClearButton();
            // 扫描结束
            owner.scanFinished = true;
            // scanFinished is set first, so a scan that found nothing shows the no-rubbish message
            // and not an empty string.
            owner.infoText.setText(owner.getSummaryText());
            // 更新适配器的数据
            owner.adapter.notifyDataSetChanged();
        }else { // 无sd卡或者扫描被中断
            SystemUtils.logDebug("RubbishActivity", "no sd card or interrupt");
            // Only this flag changes; the list, items and button stay as they were, so the rows
            // keep their scanning text.
            owner.hasSdCard = false;
        }
        super.onPostExecute(result);
    }
}
