/*
 * Tests the notification list on the lock overlay, which IOSLockNotificationLisenerIOSService
 * feeds. The class also holds helpers the other test classes use: showLock, frame, tap, typeOnes,
 * lastService and installApp. Notifications are added to the listener's shadow as active; post()
 * also passes them to onNotificationPosted. The list is built on a worker thread, so shown() polls
 * the adapter. Tapping or clearing a row starts a service, and the test hands that intent to the
 * listener's onStartCommand, which opens or cancels the notification.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.*;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockReceiver;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockLockScreenService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Notification list: posted notifications reach the lock screen's list; a tap opens one, Clear cancels it. */
@RunWith(RobolectricTestRunner.class)
public class LockNotificationTest {
    /**
     * Captured when the test object is built and restored in tearDown, since
     * listIsSectionedNewestFirst changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private IOSLockNotificationLisenerIOSService listener;
    private View lock;

    /** Starts the lock screen as the screen-off receiver does; returns the overlay the WindowManager shows. */
    static View showLock() {
        Application app = AppHost.app();
        // Keeps the Choreographer paused so the endlessly repeating hint animation does not run
        // frames during looper idling.
        ShadowChoreographer.setPaused(true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the receiver directly with SCREEN_OFF. The service intent it starts is then used
        // to create the lock service and deliver one start command.
        new IOSLockActiveLockReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Robolectric.buildService(IOSLockLockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        frame();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The overlay is taken as the last view added to the WindowManager.
        return views.get(views.size() - 1);
    }

    /** One frame (the Choreographer stays paused: theme X's hint animation repeats forever). */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (1,1) go through touch dispatch, so touch listeners run,
        // not just click handlers.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Types a code of n ones on the lock screen's passcode pad. */
    static void typeOnes(View lock, int n) {
        // Two frames run before the pad is read so it has children; child 0 is the "1" key.
        frame();
        frame();
        GridView pad = lock.findViewById(R.id.passcode_grid);
        for (int i = 0; i < n; i++) tap(pad.getChildAt(0));
    }

    static Intent lastService() {
        // Returns the most recently started service, without consuming the shadow's queue of
        // started services.
        List<Intent> all = shadowOf(AppHost.app()).getAllStartedServices();
        return all.get(all.size() - 1);
    }

    static void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() {
        // Resets the static connection flag so each test's listener starts unconnected.
        IOSLockNotificationLisenerIOSService.listenerConnected = false;
        listener = Robolectric.buildService(IOSLockNotificationLisenerIOSService.class).create().get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private StatusBarNotification add(String pkg, int id, CharSequence title, CharSequence text, long when) {
        Notification n = new Notification.Builder(AppHost.app(), "c").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentIntent(PendingIntent.getActivity(AppHost.app(),
                        id, new Intent("open." + pkg), PendingIntent.FLAG_IMMUTABLE)).build();
        // The notification carries the given package, id and post time and is registered as
        // active, so getActiveNotifications returns it; nothing is posted here.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), when);
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(sbn);
        return sbn;
    }

    private StatusBarNotification post(String pkg, int id, CharSequence title, CharSequence text) {
        // Stamps the current time, so the row's time reads "now".
        StatusBarNotification sbn = add(pkg, id, title, text, System.currentTimeMillis());
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    /** Waits for the list (built on a worker thread) to hold count items, then lays it out. */
    private List<IOSLockNotificationListItem> shown(int count) throws InterruptedException {
        IOSLockLockNotificationAdapter adapter = (IOSLockLockNotificationAdapter) list().getAdapter();
        // Up to 300 rounds of one frame and a 10 ms sleep, a bit over 3 s. If the count is never
        // reached, the items are still returned and the caller's assertions fail.
        for (int i = 0; i < 300 && adapter.getItemCount() != count; i++) {
            frame();
            Thread.sleep(10);
        }
        frame();
        return adapter.items;
    }

    private RecyclerView list() {
        return lock.findViewById(R.id.lock_home_recycleview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText() + "|";
    }

    @Test
    public void postedNotificationShowsAndTapOpensIt() throws Exception {
        installApp("com.example.chat", "Chat");
        lock = showLock();
        StatusBarNotification sbn = post("com.example.chat", 1, "Ann", "Hello there");
        shown(1);
        View row = list().getChildAt(0);
        // The app name comes from the installed package's label; the row's fields are joined with
        // "|".
        assertEquals("Chat|Ann|Hello there|now|", text(row, R.id.lock_notification_app) + text(row, R.id.lock_notification_title)
                + text(row, R.id.lock_notification_message) + text(row, R.id.lock_notification_time));
        row.findViewById(R.id.lock_notification_card).performClick();
        // Opening a notification hides the overlay.
        assertEquals(View.INVISIBLE, lock.getVisibility());
        Intent open = lastService();
        // The extra holds the tag, id and package run together: null, 1 and com.example.chat.
        assertEquals("null1com.example.chat", open.getStringExtra("opennotification"));
        // Passing the intent to the listener, as the started service, makes it send the
        // notification's content intent.
        listener.onStartCommand(open, 0, 2);
        assertEquals("open.com.example.chat", shadowOf(AppHost.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void listIsSectionedNewestFirst() throws Exception {
        lock = showLock();
        // The zone offset day/2 - now%day puts now at local noon, so startOfDay is local midnight.
        // "Yesterday" is 23:00 the day before, and old is midnight minus 2.5 days, which is 12:00
        // three days back. Five is 5 min ago, which lands in Earlier Today.
        long now = System.currentTimeMillis(), day = 86400000L, startOfDay = now - day / 2, old = startOfDay - 2 * day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - now % day), "noon"));
        add("a.old", 1, "Old", "", old);
        add("a.now", 2, "Now", "", now);
        add("a.yesterday", 3, "Yesterday", "", startOfDay - 3600000);
        add("a.five", 4, "Five", "", now - 300000);
        // Connecting loads all four active notifications at once instead of posting them one by
        // one.
        listener.onListenerConnected();
        StringBuilder seen = new StringBuilder();
        // Seven items: four notifications and three headers. The newest has no header, and labels
        // read "(unknown)" because none of these packages is installed.
        for (IOSLockNotificationListItem item : shown(7)) {
            seen.append(item.isHeader ? "#" + item.headerText : item.title + " " + item.time + " " + item.appLabel).append("|");
        }
        assertEquals("Now now (unknown)|#Earlier Today|Five 5m ago (unknown)|#Yesterday|Yesterday 23:00 (unknown)|#"
                + new SimpleDateFormat("EEEE").format(old) + "|Old 12:00 (unknown)|", seen.toString());
    }

    @Test
    public void passcodeGuardsOpeningAndClearCancels() throws Exception {
        // With a passcode of 1111, opening a row first shows the passcode pad; typeOnes(lock, 4)
        // enters it.
        AppHost.prefs().edit().putBoolean("sb_simple_passcode", true)
                .putString("pass_code", "1111").apply();
        lock = showLock();
        post("a.one", 1, "One", "first");
        shown(1);
        StatusBarNotification two = post("a.two", 2, "Two", "second");
        shown(2);
        // Row 0 is the newest, a.two, so Clear must ask to delete its key.
        list().getChildAt(0).findViewById(R.id.lock_notification_clear).performClick();
        Intent delete = lastService();
        assertEquals("[null2a.two]", delete.getStringArrayListExtra("deletenotification").toString());
        // The listener's start command cancels the notification, leaving one active.
        // onNotificationRemoved then tells the list to drop the row.
        listener.onStartCommand(delete, 0, 2);
        assertEquals(1, listener.getActiveNotifications().length);
        listener.onNotificationRemoved(two);
        assertEquals("One", shown(1).get(0).title);

        // Counts started services before the tap, to show that the tap starts none while the pad
        // is shown.
        int started = shadowOf(AppHost.app()).getAllStartedServices().size();
        list().getChildAt(0).findViewById(R.id.lock_notification_card).performClick();
        frame();
        assertEquals(true, lock.findViewById(R.id.passcode_grid).isShown());
        assertEquals(started, shadowOf(AppHost.app()).getAllStartedServices().size());
        typeOnes(lock, 4);
        // Only once the code is right is the open request for a.one sent and the overlay hidden.
        assertEquals("null1a.one", lastService().getStringExtra("opennotification"));
        assertEquals(View.INVISIBLE, lock.getVisibility());
    }

    @Test
    public void ownAndUntitledAreLeftOutStyledTextIsKept() throws Exception {
        lock = showLock();
        // A notification from the app's own package and one with no title are both left out, so
        // only the styled one is listed, with its text kept.
        post(AppHost.app().getPackageName(), 1, "Own", "skip");
        post("a.untitled", 2, null, "skip");
        SpannableString styled = new SpannableString("bold news");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        post("a.styled", 3, "Styled", styled);
        List<IOSLockNotificationListItem> items = shown(1);
        assertEquals("1 Styled: bold news", items.size() + " " + items.get(0).title + ": " + items.get(0).message);
    }
}
