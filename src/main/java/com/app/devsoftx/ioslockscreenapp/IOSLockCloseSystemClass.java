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
        void onHomePressed();

        void onAssist();

        void onRecentApps();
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
                watcher.onHomePressed();
            } else if (reason.equals("assist")) {
                watcher.onAssist();
            } else if (reason.equals("recentapps")) {
                watcher.onRecentApps();
            }
        }
    };

    public IOSLockCloseSystemClass(Context context) {
        this.context = context;
    }

    public void setHomeWatcher(HomeWatcher homeWatcher) {
        this.watcher = homeWatcher;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registered = true;
    }

    /**
     * Safe to call more than once: only the first call after register() unregisters.
     */
    public void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }
}
