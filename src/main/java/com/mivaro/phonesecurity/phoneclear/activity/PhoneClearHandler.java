/*
 * Drives the summary screen: message 0 starts a background process load, and messages 300 and 102
 * append process and rubbish results to their controllers' lists. Messages 1 and 100 turn those
 * results into summary text for rows 0 and 2 and redraw the adapter.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;

final class PhoneClearHandler extends Handler
{

    PhoneClearHandler(PhoneClearActivity phoneclearactivity)
    {
        activity = phoneclearactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            (new Thread(new PhoneClearLoadTask(this))).start();
            break;

        case 1:
            int i = activity.processController.getProcesses().size();
            String s;
            // With 4 processes, the text is all_process_info filled with 4 and the controller's
            // summary text. With none, it is no_process.
            if(i != 0)
                s = activity.getResources().getString(R.string.all_process_info, new Object[] {
                    Integer.valueOf(i), activity.processController.getSummaryText()
                });
            else
                s = activity.getResources().getString(R.string.no_process);
            activity.infoTexts[0] = s;
            activity.adapter.notifyDataSetChanged();
            break;

        case 100:
            // Row 2's summary is replaced only when rubbish items exist, so otherwise it keeps its
            // earlier text.
            if(activity.rubbishController.getCacheItems().size() != 0)
            {
                activity.infoTexts[2] = activity.rubbishController.getTotalSizeText();
                activity.adapter.notifyDataSetChanged();
            }
            break;

        case 102:
            if(message.obj != null)
                activity.rubbishController.getCacheItems().add((CacheInfo)message.obj);
            break;

        case 300:
            if(message.obj != null)
                activity.processController.getProcesses().add((CacheInfo)message.obj);
            break;

        default:
            break;
        }
    }

    final PhoneClearActivity activity;
}
