/*
 * Runs on a background thread. It calls FirewallUtils.restoreLogs with the fragment's
 * deleteSelection, log type and dual SIM flag, then deletes the block records matched by
 * deleteWhere. Last it sends message 0 so the fragment's handler reloads the list on its own
 * thread.
 */
package com.mivaro.phonesecurity.firewall;

final class RestoreRunnable implements Runnable {
    final RestoreConfirmListener listener;

    RestoreRunnable(RestoreConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        FirewallUtils.restoreLogs(listener.fragment.context,
                listener.fragment.deleteSelection, listener.fragment.logType,
                listener.fragment.dualSimEnabled);
        FirewallUtils.deleteBlockRecords(listener.fragment.resolver,
                listener.fragment.deleteWhere);

        listener.fragment.handler.sendEmptyMessage(0);
    }
}
