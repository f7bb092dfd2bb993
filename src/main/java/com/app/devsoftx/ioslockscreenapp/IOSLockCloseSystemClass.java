package com.app.devsoftx.ioslockscreenapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when home, recents or assist is
 * pressed, and tells the watcher which one by the broadcast's "reason" extra.
 */
public class IOSLockCloseSystemClass {

    public interface HomeWatcher {
        void homekeya();

        void assistb();

        void recentappsc();
    }

    private Context context;
    private HomeWatcher watcher;
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (watcher == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                watcher.homekeya();
            } else if (reason.equals("assist")) {
                watcher.assistb();
            } else if (reason.equals("recentapps")) {
                watcher.recentappsc();
            }
        }
    };

    public IOSLockCloseSystemClass(Context context) {
        this.context = context;
    }

    public void Homea(HomeWatcher homeWatcher) {
        this.watcher = homeWatcher;
    }

    public void Registera() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registered = true;
    }

    /**
     * Safe to call more than once: only the first call after Registera() unregisters.
     */
    public void Unregisterb() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }
}
