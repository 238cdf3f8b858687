/*
 * Handles process-screen messages on the activity's side. Message 1 starts a worker load, and
 * ProcessesLoadTask sends message 3 when that load finishes. Message 300 appends each found
 * process and updates the memory text. Message 0 reloads around the clicked entry and refreshes
 * the button, empty view and memory text. Message 2 calls resetKilling.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;

final class ProcessesHandler
        extends Handler
{

    ProcessesHandler(ProcessesActivity processesactivity)
    {
        activity = processesactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            // The reload uses clickedPosition and clickedProcessName as the activity set them.
            // message.obj may hold a view whose running animation is stopped afterwards.
            activity.processController.load(activity.clickedPosition, activity.clickedProcessName);
            activity.adapter.notifyDataSetChanged();
            ProcessesActivity.updateClearButton(activity);
            activity.updateEmptyView();
            ProcessesActivity.resetKilling(activity);
            activity.memoryInfoText.setText(activity.getInfoText());
            View view = (View)message.obj;
            if(view != null)
                view.clearAnimation();
            break;

        case 1:
            (new Thread(new ProcessesLoadTask(this))).start();
            break;

        case 2:
            ProcessesActivity.resetKilling(activity);
            break;

        case 3:
            // Marks the scan as finished and shows the clear button (0 is View.VISIBLE). When no
            // process was found, the info text is hidden (8 is View.GONE) and the empty view shows
            // no_process.
            ProcessesActivity.setScanFinished(activity);
            ProcessesActivity.resetAllCleared(activity);
            activity.oneKeyClearButton.setVisibility(0);
            ProcessesActivity.resetKilling(activity);
            if(activity.processes.size() == 0)
            {
                activity.memoryInfoText.setVisibility(8);
                activity.updateEmptyView();
                ((TextView)activity.loadingView.findViewById(R.id.lv_empty_txt)).setText(R.string.no_process);
            }
            break;

        case 300:
            // A message without a CacheInfo still refreshes the list and the memory text.
            if(message.obj != null)
                activity.processes.add((CacheInfo)message.obj);
            activity.adapter.notifyDataSetChanged();
            activity.memoryInfoText.setVisibility(0);
            activity.memoryInfoText.setText(activity.getInfoText());
            break;

        default:
            break;
        }
    }

    final ProcessesActivity activity;
}
