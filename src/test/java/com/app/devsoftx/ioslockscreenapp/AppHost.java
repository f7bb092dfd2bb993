package com.app.devsoftx.ioslockscreenapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the tests: the config stand-in served on loopback (the app reads its host from
 * "ads.host" once, so one server serves the whole run), and helpers to follow the app from screen to screen.
 */
public final class AppHost {
    static final String CONFIG_PATH = "/Ads/Services/app_services.php";
    static HttpServer server;

    static {
        try {
            server = ConfigServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("ads.host", "127.0.0.1:" + server.getAddress().getPort());
    }

    private AppHost() {
    }

    /** Serves the stored config again (undoes {@link #serveConfig}). */
    static void serveStoredConfig() throws IOException {
        server.stop(0);
        server = ConfigServer.start(server.getAddress().getPort());
    }

    /** Serves the given body (or a 404 when null) for the config request. */
    static void serveConfig(String json) {
        server.removeContext(CONFIG_PATH);
        server.createContext(CONFIG_PATH, exchange -> {
            if (json == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The settings file the app's screens and lock screen share. */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app starts an activity (background work such as the config fetch may come first). */
    static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The resource id the image view's drawable was made from. */
    static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The launcher's intent for this app, as a tap on its icon sends it. */
    static Intent launcherIntent() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
