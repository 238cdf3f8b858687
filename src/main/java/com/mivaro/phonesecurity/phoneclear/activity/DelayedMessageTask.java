/*
 * Timer task that posts message 13 to the owner's activity handler while animStep is 5 or less. It
 * runs on the timer thread, so it only posts a message and leaves all view work to the handler.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.Message;

import java.util.TimerTask;

final class DelayedMessageTask
        extends TimerTask
{

    DelayedMessageTask(AutostartToggleThread toggle)
    {
        owner = toggle;
    }

    @Override
    public final void run()
    {
        if(owner.activity.animStep<=5)
        {
            Message message = Message.obtain();
            message.what = 13;
            owner.activity.handler.sendMessage(message);
        }
    }

    final AutostartToggleThread owner;
}
