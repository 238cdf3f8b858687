/*
 * Screen that scans external storage for rubbish files and clears the categories the user checks.
 * onCreate builds four empty file lists, checks that external storage is mounted, and creates the
 * four row items. It also starts ScanRubbishTask on two fixed paths, giving it the fragment's
 * RubbishHandler for progress text. onCreateView then wires the views, listeners and adapter. Scan
 * results replace the file lists and fill the items, and ClearRubbishTask empties the lists of
 * checked rows, with the adapter, both tasks and the listeners sharing items, the file lists and
 * scanFinished.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.FileEntry;
import com.mivaro.phonesecurity.phoneclear.controller.FileScanTask;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RubbishFragment extends Fragment implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

    private final int typeIndexA = 3;
    /**
     * Number of rubbish categories; items, titles and icons are all indexed 0 to 3.
     */
    private final int typeIndexB = 4;
    /**控件显示内容*/
    List items;
    /**搜索出来缩略图列表*/
    List picFiles;
    /**搜索出来的空目录列表*/
    List emptyDirFiles;
    private ListView listView;
    private View emptyView;
    Button clearButton;
    /**搜索出来临时文件列表*/
    List tempFiles;
    TextView infoText;
    /**搜索出来的日志列表*/
    List logFiles;
    FileScanTask scanner;
    /**定义Tag*/
    private final String logTag = "RubbishActivity";
    Context context;
    String titles[];
    /**
     * Set by ScanRubbishTask only after a successful scan; it switches the adapter and summary
     * from scanning text to results.
     */
    boolean scanFinished;
    /**
     * Starts true and is cleared in onCreate when storage is not mounted, or by the scan task when
     * the scan fails.
     */
    boolean hasSdCard;
    /**自定义适配器*/
    RubbishAdapter adapter;
    /**主线程Handler，更新扫描进度*/
    Handler handler;
    
    public RubbishFragment() {
        scanFinished = false;  
        hasSdCard = true;
        // The handler is created here, before onCreate passes it to the scan task.
        handler = new RubbishHandler(this);
    }

    /**
     * 获取总结信息
     * 
     * @return
     */
    final String getSummaryText() {
        // Counts every entry of the four lists but sums sizes only over the three FileEntry lists.
        // For example, 3 temporary files of 1000 bytes each plus 2 empty directories give 5 items
        // and 3000 bytes.
        int allTaskCount = 0;
        int tempFileCount = tempFiles.size(); // 临时文件
        int mediaFileCount = picFiles.size(); // 缩略图
        int logFileCount = logFiles.size(); // 日志文件
        int emptyDirCount = emptyDirFiles.size(); // 空目录

        long allSize = 0;
        for (FileEntry entry : (List<FileEntry>) tempFiles) { // 遍历临时文件的size
            allSize += entry.size;
        }
        for (FileEntry entry : (List<FileEntry>) picFiles) { // 遍历缩略图的size
            allSize += entry.size;
        }
        for (FileEntry entry : (List<FileEntry>) logFiles) { // 遍历日志的size
            allSize += entry.size;
        }
        // 计算总个数
        allTaskCount = tempFileCount + mediaFileCount + logFileCount + emptyDirCount + 0 + 0;
        long sizeTotal = allSize + 0 + 0;
        String summaryText = context.getResources().getString(R.string.all_rubbish_info, allTaskCount,
                MemoryUtils.formatSize(sizeTotal));
        // 判断总任务数
        if (allTaskCount == 0) {
            // With nothing found, the text is the no-rubbish message after the scan and an empty
            // string while the scan is still running.
            if (scanFinished) {
                summaryText = context.getResources().getString(R.string.no_rubbish);
            } else {
                summaryText = "";
            }
        }
        return summaryText;
    }

    /**
     * 更新按钮状态
     */
    final void updateClearButton() {
        // 遍历所有条目
        boolean canClear = false;
        // Visibility depends on whether any category has files, not on whether any is checked.
        for (int i = 0; i < typeIndexB; i++) {
            int count = ((RubbishItem) items.get(i)).count;
            if (count != 0) { // 此条目不为空，跳出
                canClear = true;
                break;
            }
        }
        if (canClear) { // 勾选不为0
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化listView显示的内容
     */
    private void initItems() {
        // 1.垃圾内容：缓存，缩略图，日志
        items = new ArrayList();
        // The icon order must match titles: temporary files, thumbnails, logs, empty directories.
        int[] icons = { R.drawable.ic_clean_temporaryfile, R.drawable.ic_clean_picfile,
                R.drawable.ic_clean_notefile, R.drawable.ic_clean_emptyfile };
        // 2.初始化显示内容，设置可用标记，设置显示图标
        for (int position = 0; position < typeIndexB; position++) {
            RubbishItem item = new RubbishItem(this, titles[position], icons[position]);
            // 2.1初始化内容
            item.statusText = context.getResources().getString(R.string.scanning_and_later);
            // 2.2添加到集合中
            items.add(item);
        }
        // 创建Adapter
        adapter = new RubbishAdapter(this);
        // Without external storage the list gets no adapter, so it shows its empty view.
        if (hasSdCard == false) { // 无sd卡
            adapter = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_one_key_clear:
                SystemUtils.logDebug(logTag, "onClick");
                boolean isCheck = false;
                int aountAll = 0;
                // 遍历勾选状态
                for (RubbishItem item : (List<RubbishItem>) items) {
                    // The compound assignment narrows each long sum to int, so a total beyond the
                    // int range wraps.
                    aountAll += item.totalSize;
                    if (item.checked == true) {
                        isCheck = true;
                    }
                }
                SystemUtils.logDebug(logTag, "aountAll = " + aountAll);
                SystemUtils.logDebug(logTag, "isCheck = " + isCheck);
                // 说明内容如果为0跳过
                if (aountAll == 0 || isCheck == true) { // 内容为0或者有选中内容
                    // 清理内容
                    clearButton.setClickable(false);
                    SystemUtils.logDebug(logTag, "clear");
                    // Clearing starts when the total size is zero or at least one row is checked,
                    // and the button stays disabled until the task's onPostExecute. Otherwise a
                    // toast asks the user to pick a category.
                    new ClearRubbishTask(this).execute();

                } else { // 此时内容不能为空，但是未选中
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, context.getResources().getString(R.string.choice_rubbish_type), 0)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is the host activity; the adapter, tasks and handler use it to load
        // resources.
        context = getActivity();
        // 1.获取所有待扫描item标题  
        titles = new String[]{
                context.getResources().getString(R.string.sys_tmp_file),context.getResources().getString(R.string.mini_pic_file),
                context.getResources().getString(R.string.log_file),context.getResources().getString(R.string.empty_dir_file)
        };
        
        // 2.初始化临时文件
        tempFiles = new ArrayList();
        picFiles = new ArrayList();
        logFiles = new ArrayList();
        emptyDirFiles = new ArrayList();
        // 3.判断是否有sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        // 3.1有sd卡
            hasSdCard = true;
        }else{
            // Any storage state other than mounted marks the device as having no external storage.
            hasSdCard = false;
        }
        // 4.获取要搜索的目录
        String[] pathes = {
                "/mnt/sdcard", "/mnt/sdcard2"
        };
        // The scan starts before initItems, but its results arrive through onPostExecute on the
        // main thread. That cannot run until onCreate returns, so it always finds items already
        // built.
        scanner = new ScanRubbishTask(this,context, pathes, handler);
        scanner.execute(); //异步扫描垃圾
        // 5.初始化Item显示的内容
        initItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_rubbish, container, false);
        clearButton = (Button) view.findViewById(R.id.btn_one_key_clear);
        infoText = (TextView) view.findViewById(R.id.txt_rubbish_info);
        listView = (ListView) view.findViewById(R.id.lv_rubbish);
        emptyView =  view.findViewById(R.id.lv_empty);
   
        // 根据有无sdcard设置空视图
        ImageView emptyIV = (ImageView) emptyView.findViewById(R.id.lv_empty_iv);
        // This image is set either way, and the empty view only appears when the list has no
        // adapter.
        emptyIV.setImageResource(R.drawable.ic_no_sdcard);
        // 如果有sdcard则显示按钮和标题
        if (hasSdCard == true) {
            infoText.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            infoText.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
        listView.setEmptyView(emptyView); //设置空视图

        // 设置垃圾文件清理按钮显示
        updateClearButton();
        // 添加监听，所有条目和按钮
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // Before a scan has counted anything, this shows an empty string.
        infoText.setText(getSummaryText());
        return view;
    }

        @Override
        public void onDestroy() {
            // Asks the scan task to stop before the fragment is destroyed.
            scanner.cancel(); //取消异步执行进程
            super.onDestroy();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the inverse of the row's checkbox state in the item and rebinds, so a tap
            // anywhere on the row toggles its category. For an empty category, the rebind's
            // setChecked(false) sets the item back to unchecked.
            RubbishViewHolder viewHolder = (RubbishViewHolder) view.getTag();
            SystemUtils.logDebug(logTag,"is checked = " + viewHolder.checkBox.isChecked());
            ((RubbishItem) items.get(position)).checked = viewHolder.checkBox.isChecked() ? false : true;
            //刷新列表
            adapter.notifyDataSetChanged();
        }
        
        
}
