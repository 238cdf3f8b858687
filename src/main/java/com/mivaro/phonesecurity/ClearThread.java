/*
 * Background worker for one clear. It kills processes, then clears the cache, and only then posts
 * MSG_CLEAR_DONE, so the handler reads the counts after both steps have returned.
 */
package com.mivaro.phonesecurity;

final class ClearThread extends Thread {
    final MainHandler handler;

    ClearThread(MainHandler mainhandler) {
        this.handler = mainhandler;
    }

    public final void run() {
        this.handler.mainPage.clearController.killProcesses();
        this.handler.mainPage.clearController.clearCache();//清理缓存
        // Posting to the handler moves the result display back onto the handler's thread; this
        // thread never touches views itself.
        this.handler.mainPage.handler.sendEmptyMessage(MainPageController.MSG_CLEAR_DONE);
    }
}
