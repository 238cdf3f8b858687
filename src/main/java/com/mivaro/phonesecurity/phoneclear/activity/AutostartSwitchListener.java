/*
 * Reacts to a user change of a row's switch. It shows a progress dialog when AutostartManager
 * reports support, queues an AutostartToggleThread on the activity's shared executor, and asks the
 * activity to update its status.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.widget.CompoundButton;

import com.mivaro.phonesecurity.phoneclear.controller.AutostartManager;

import java.util.concurrent.Executors;

/**
 * 开关的监听
 * 
 */
final class AutostartSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AutostartAdapter adapter;
    private final AutostartHolder holder;
    private final int position;

    AutostartSwitchListener(AutostartAdapter autostartAppListAdapter2, AutostartHolder holder, int position) {
        adapter = autostartAppListAdapter2;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // enabled is false while the adapter sets the switch in code, so rebinding a row never
        // starts a toggle.
        if (holder.enabled) { // 条目已初始化完成
            boolean hasDialog = AutostartManager.isSupported();
            if (hasDialog) {
                adapter.activity.progressDialog = adapter.activity.showProgressDialog();
            }
            // 开启新线程记录情况
            AutostartToggleThread autostartToggleThread = new AutostartToggleThread(adapter.activity, holder, position);
            // The pool is created on the first toggle and reused by every later one.
            if (adapter.activity.executor == null){
                adapter.activity.executor = Executors.newCachedThreadPool();
            }
            // submit runs the thread object's run method on a pool thread; the Thread itself is
            // never started.
            adapter.activity.executor.submit(autostartToggleThread); //加入线程池执行
            // Runs on the UI thread right after submission and does not wait for the toggle to
            // finish.
            adapter.activity.updateStatus();
        }
    }
}
