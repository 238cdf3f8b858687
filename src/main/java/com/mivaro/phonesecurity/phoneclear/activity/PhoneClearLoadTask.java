/*
 * Runs the process controller's load() on a worker thread, then sends message 1 so that the
 * handler updates row 0 on its own thread.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

final class PhoneClearLoadTask
        implements Runnable
{

    PhoneClearLoadTask(PhoneClearHandler phoneclearhandler)
    {
        handler = phoneclearhandler;
    }

    @Override
    public final void run()
    {
        handler.activity.processController.load();
        handler.activity.handler.sendEmptyMessage(1);
    }

    final PhoneClearHandler handler;
}
