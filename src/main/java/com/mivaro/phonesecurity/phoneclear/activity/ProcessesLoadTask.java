/*
 * Runs the process controller's load() on a worker thread, then sends message 3 so that the
 * handler marks the scan finished on its own thread.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

final class ProcessesLoadTask
        implements Runnable
{

    ProcessesLoadTask(ProcessesHandler processeshandler)
    {
        handler = processeshandler;
    }

    @Override
    public final void run()
    {
        handler.activity.processController.load();
        handler.activity.handler.sendEmptyMessage(3);
    }

    final ProcessesHandler handler;
}
