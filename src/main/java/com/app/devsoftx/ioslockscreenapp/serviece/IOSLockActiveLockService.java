/*
 * Foreground service that disables the system keyguard while it exists and, when the
 * "sb_enable_screen_lock" preference is set, registers IOSLockActiveLockReceiver for screen on and
 * off broadcasts. onCreate sets up the keyguard lock and receiver, and onDestroy undoes both.
 * onStartCommand puts the service in the foreground, through createNotification on API 26 and
 * later or an empty Notification below that, and returns START_STICKY. Tapping the notification
 * opens IOSLockHomeActivity.
 */
package com.app.devsoftx.ioslockscreenapp.serviece;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.R;

public class IOSLockActiveLockService extends Service {

    final static boolean loggingEnabled = true;
    /**
     * Used as the log tag for the start and stop messages.
     */
    String serviceName = this.getClass().getSimpleName();
    NotificationCompat.Builder builder;
    /**
     * Filled lazily by createNotification on its first call and reused afterwards.
     */
    NotificationManager notifManager;
    public IOSLockActiveLockService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding through bindService therefore fails; the service is meant to be started with
        // startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Stays null unless onCreate registered it, which onDestroy relies on.
     */
    private BroadcastReceiver screenReceiver;
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public void onCreate() {
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // Turns off the system keyguard so the app's own lock screen is shown instead. This runs
        // on every onCreate, and onDestroy turns it back on.
        keyguardLock = keyguardManager.newKeyguardLock("IN");
        keyguardLock.disableKeyguard();

        super.onCreate();

        // The flag defaults to false, so without a saved setting no receiver is registered.
        SharedPreferences prefs = getSharedPreferences("lockscreen_setting",
                MODE_PRIVATE);
        boolean enableScreenlock = prefs.getBoolean(
                "sb_enable_screen_lock", false);

        if (enableScreenlock) {
            // Screen on and off broadcasts reach only receivers registered at runtime, which is
            // why the receiver is registered here and not in the manifest.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.setPriority(999);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new IOSLockActiveLockReceiver();
            registerReceiver(screenReceiver, filter);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 a foreground notification must belong to a channel, so createNotification
        // creates one first. If it throws, the exception is only printed and the service keeps
        // running without being in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                createNotification("INotify app is running", this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // startForeground needs a non-zero id; this path uses 1 while createNotification uses
            // 2.
            startForeground(1, new Notification());
        }
        Log.i(serviceName, "start IOSLockActiveLockService");
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Creates the channel on every call and goes foreground under id 2 with a notification that
     * sets only a content intent.
     */
    private void startForegroundWithChannel() {
        String CHANNEL_ID = "com.android.lockscreen";
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                "My Background Service",
                NotificationManager.IMPORTANCE_HIGH);

        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        builder = new NotificationCompat.Builder(this, CHANNEL_ID);

        Intent resultIntent = new Intent(this, IOSLockHomeActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentIntent(pending)
                        .build()
                ;
        startForeground(2, notification);
    }

    /**
     * Looks up the channel and creates it only if it is absent, builds a notification titled with
     * aMessage and puts the service in the foreground under id 2. Each onStartCommand calls it
     * again, so later calls update the same notification instead of adding another.
     */
    public void createNotification(String aMessage, Context context) {

        String id = "com.android.lockscreen";
        String title = aMessage;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // NotificationChannel exists only from API 26, so channel setup is limited to this branch;
        // older devices set priority on the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(id);
            // getNotificationChannel returns null only when no channel with this id exists yet, so
            // the channel is created once and then reused.
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(id, "INotify app is running", importance);

                notifManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder = new NotificationCompat.Builder(context, id);

            Intent resultIntent = new Intent(context, IOSLockHomeActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses a running IOSLockHomeActivity and closes activities
            // above it, so a tap does not stack new copies.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

            notificationBuilder.setContentTitle(title)                            // required
                    .setSmallIcon(R.drawable.appnewicon)   // required
                    .setContentText("tap for more information or to stop the app")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setTicker(aMessage);

        } else {

            // Without channels, the high priority and auto-cancel set below decide how the
            // notification shows and whether a tap dismisses it.
            Intent resultIntent = new Intent(context, IOSLockHomeActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

            notificationBuilder = new NotificationCompat.Builder(context, id);
            notificationBuilder.setContentTitle(title)                            // required
                    .setSmallIcon(R.drawable.appnewicon)   // required
                    .setContentText(context.getString(R.string.app_name))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(aMessage)
                    .setPriority(Notification.PRIORITY_HIGH);
        }
        this.startForeground(2, notificationBuilder.build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // keyguardLock is assigned on every onCreate, so it is not null here, and this reverses
        // the disableKeyguard call made there.
        keyguardLock.reenableKeyguard();
        // the receiver is only registered when the screen lock is enabled
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        Log.i(serviceName, "stop IOSLockActiveLockService");
    }
}
