/*
 * Keeps a map of other apps' status-bar notifications under a tag+id+package key and sends the
 * whole map as a list of IOSLockNotificationModel objects in an "updatelist" broadcast limited to
 * this package. The map is rebuilt from getActiveNotifications when the listener connects or a
 * "getlist" start command arrives, and it is updated one entry at a time on post and removal.
 * Start commands can also open or cancel notifications by the same key, which findAndCancel
 * matches against the active notifications. Notifications from this app, or whose title starts
 * with the app name, are left out. Creation and unbinding start the lock service through
 * IOSLockStartServiceUtilClass when the screen-lock setting is on.
 */
package com.app.devsoftx.ioslockscreenapp.serviece;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.app.devsoftx.ioslockscreenapp.IOSLockNotificationModel;
import com.app.devsoftx.ioslockscreenapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IOSLockNotificationLisenerIOSService extends NotificationListenerService {

    String classTag = getClass().getSimpleName();
    private static final String TAG = "NotificationLisenerIOSS";
    /**
     * True from onListenerConnected until onUnbind or onListenerDisconnected; onStartCommand
     * queries active notifications only while it is true, because that query needs a connected
     * listener.
     */
    public static boolean listenerConnected;
    /**
     * Raw map from key to model; a null tag is joined as the text "null", so tag null, id 5 and
     * package com.example.chat give the key "null5com.example.chat".
     */
    Map notifications = new HashMap();

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /*
     * -------------
     * onNotificationPosted
     * -------------
     * React to a notification being posted to the notifications bar
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        Integer id = sbn.getId();
        String tag = sbn.getTag();
        Long time = sbn.getPostTime();
        String title = "";
        String text = "";


        // Below API 19 the extras are not read, so title and text stay empty strings instead of
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            CharSequence titleText = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            // A notification without a title gives null here and is not stored below.
            title = titleText != null ? titleText.toString() : null;
            // Read as a CharSequence: apps often post styled (Spanned) text. A missing text stays null.
            CharSequence bodyText = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
            text = bodyText != null ? bodyText.toString() : null;
        }
        // Only a title is required; text may be null in the stored model.
        if (title != null && packageName != null) {
            if (packageName.equals(getPackageName()) || title.startsWith(getString(R.string.app_name))) {
                Log.i(classTag, "onNotificationPosted current app notifiation");
            } else {
                Log.i(classTag, "onNotificationPosted title: " + title + " con " + text);
                Log.i(classTag, "onNotificationPosted key: " + tag + id + packageName);
                // put replaces an entry with the same key, so a re-posted notification overwrites
                // its old entry instead of adding a second one; each accepted post sends the full
                // list again.
                notifications.put(tag + id + packageName, new IOSLockNotificationModel(tag + id + packageName, packageName, title, text, time));
                Log.i(classTag, "onNotificationPosted : " + notifications.size());
                broadcastList();
            }
        }
    }

    @Override
    public void onListenerConnected() {
        listenerConnected = true;
        Log.i(classTag, "onListenerConnected");
        // The rebuild clears the map first, so the list sent afterwards holds only notifications
        // that are active now.
        getActiviveNotification();
        // An empty map is not broadcast here, so receivers get no list when nothing passes the
        // filter.
        if (notifications.size() > 0) {
            Log.i(classTag, "onListenerConnected  : " + notifications.size());
            broadcastList();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra("getlist", false)) {
                Log.i(classTag, "onStartCommand  get List");
                // Without a connection the map is sent as it is, without a fresh query.
                if (listenerConnected) {
                    getActiviveNotification();
                }
                if (notifications.size() > 0) {
                    broadcastList();
                }
            } else if (intent.getStringExtra("opennotification") != null) {
                // cancel is false, so this only looks the notification up, and it stays posted
                // after its content intent is sent.
                StatusBarNotification sb = findAndCancel(intent.getStringExtra("opennotification"), false);
                if (sb != null) {
                    Log.i(classTag, "onStartCommand open sb");
                    sendContentIntent(sb);

                }
            } else if (intent.getStringArrayListExtra("deletenotification") != null) {
                Log.e(TAG, "onStartCommand: notifyriley");
                StatusBarNotification sb = null;
                // Each key is cancelled separately; the removals that follow reach
                // onNotificationRemoved, which updates the map and broadcasts.
                for (String id : intent.getStringArrayListExtra("deletenotification")) {
                    sb = findAndCancel(id, true);
                    if (sb != null) {
                        Log.e(TAG, "onStartCommand1: notifyriley");
                        Log.i(classTag, "onStartCommand delete sb");
                    }
                }
            } else if (intent.getBooleanExtra("rebind", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!listenerConnected) {
                        Log.i(classTag, "onStartCommand request rebind");
                    }
                }
            }

        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * Builds each active notification's key the same way the map does and returns the first match;
     * on API 21+ it cancels by key, on older versions by package, tag and id, and any exception
     * gives null.
     */
    public StatusBarNotification findAndCancel(String id, boolean cancel) {
        try {
            for (StatusBarNotification sb : getActiveNotifications()) {
                String packageName = sb.getPackageName();
                Integer sbid = sb.getId();
                String tag = sb.getTag();
                if ((tag + sbid + packageName).equals(id)) {
                    if (cancel) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(sb.getKey());
                        } else {
                            cancelNotification(packageName, tag, sbid);
                        }
                    }
                    return sb;
                }
            }
        } catch (Exception ex) {

        }
        return null;
    }


    /**
     * The map is cleared before the loop, so a failure midway leaves only the entries read before
     * the error.
     */
    public void getActiviveNotification() {
        Log.i(classTag, "getActiviveNotification");
        notifications.clear();
        try {
            for (StatusBarNotification sb : getActiveNotifications()) {
                String packageName = sb.getPackageName();
                Integer id = sb.getId();
                String tag = sb.getTag();
                Long time = sb.getPostTime();
                String title = "";
                String text = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    CharSequence titleText = sb.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                    title = titleText != null ? titleText.toString() : null;
                    CharSequence bodyText = sb.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                    text = bodyText != null ? bodyText.toString() : null;
                }

                if (title != null && packageName != null) {
                    // Same filter as onNotificationPosted, so a rebuild and incremental posts keep
                    // the same set.
                    if (!packageName.equals(getPackageName()) && !title.startsWith(getString(R.string.app_name))) {
                        notifications.put(tag + id + packageName, new IOSLockNotificationModel(tag + id + packageName, packageName, title, text, time));
                    }
                    Log.i(classTag, "getActiviveNotification current app notifiation");
                }
            }
            Log.i(classTag, "end get ActiviveNotification size: " + notifications.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the non-empty EXTRA_TEXT_LINES entries with newlines and trims the result, so lines
     * "a", "" and "b" give "a\nb"; without lines it returns EXTRA_BIG_TEXT, and if that is missing
     * too the lookup fails and null is returned.
     */
    public String extractBigText(Bundle extras) {
        try {
            CharSequence[] sequences = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (sequences != null && sequences.length > 0) {
                StringBuilder fullText = new StringBuilder();
                for (CharSequence lineText : sequences) {
                    if (lineText.length() > 0) {
                        fullText.append(lineText.toString());
                        fullText.append('\n');
                    }
                }

                return fullText.toString().trim();
            } else {
                CharSequence sequence = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                if (sequence.length() > 0) {
                    return sequence.toString();
                } else {
                    return "";
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Notifications that were filtered out were never stored, so their removal sends no
        // broadcast.
        if (notifications.containsKey(sbn.getTag() + sbn.getId() + sbn.getPackageName())) {
            notifications.remove(sbn.getTag() + sbn.getId() + sbn.getPackageName());
            Log.i(classTag, "onNotificationRemoved  : " + notifications.size());
            broadcastList();
        } else {
            Log.i(classTag, "onNotificationRemoved  : remove current notification app ");
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Marks the listener as disconnected and stops the service, then restarts the lock service
        // if the screen-lock setting is on.
        listenerConnected = false;
        Log.i(classTag, "on Unbind  : ");
        stopSelf();
        if (getSharedPreferences("lockscreen_setting", MODE_PRIVATE).getBoolean("sb_enable_screen_lock", false)) {
            IOSLockStartServiceUtilClass.startLockService(this);
        } else {

            Log.i(classTag, "onUnbind off setting ");
        }
        return super.onUnbind(intent);
    }

    /**
     * The list comes from a HashMap, so receivers get it in no particular order; the list is
     * stored under "list" inside a bundle that is put under "bunder".
     */
    public void broadcastList() {
        Intent intent = new Intent("updatelist");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        Bundle bun = new Bundle();

        ArrayList list = new ArrayList(notifications.values());
        Log.i(classTag, "send BroadCast  : " + list.size());
        bun.putParcelableArrayList("list", list);
        intent.putExtra("bunder", bun);
        sendBroadcast(intent);
    }

    @Override
    public void onListenerDisconnected() {
        Log.i(classTag, "onListenerDisconnected");
        listenerConnected = false;
        super.onListenerDisconnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onStartCommandcc: notifyriley");
        SharedPreferences settings = getSharedPreferences("lockscreen_setting", MODE_PRIVATE);
        // The same preference file and key as onUnbind and IOSLockRebootReceiver; the flag
        // defaults to off.
        if (settings.getBoolean("sb_enable_screen_lock", false)) {
            IOSLockStartServiceUtilClass.startLockService(this);
        } else {
            Log.i(classTag, "off setting ");
        }
    }

    public void sendContentIntent(StatusBarNotification sbn) {
        try {
            Log.i(classTag, "sendIntent");
            // A notification without a contentIntent throws here; the exception is caught and only
            // a message is printed.
            sbn.getNotification().contentIntent.send();
        } catch (Exception ex) {
            System.out.println("Sending contentIntent failed: ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(classTag, "service destroy");
    }
}
