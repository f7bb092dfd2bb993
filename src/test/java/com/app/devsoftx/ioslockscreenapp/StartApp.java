package com.app.devsoftx.ioslockscreenapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start under Robolectric (README: mvn test -Dtest=StartApp): serves the config stand-in on
 * loopback (AppHost), launches the launcher activity as a tap on its icon would, lets the app route on (and taps
 * "Get started" where the app waits for it), printing each screen it reaches and saving a PNG of it.
 * The PNGs show pixels under -Drobolectric.graphicsMode=NATIVE, which Robolectric has for x86_64 Linux only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = show(AppHost.launcherIntent());
        for (int step = 0; step < 4 && screen != null; step++) {
            Intent next = AppHost.nextStarted();
            if (next == null) {
                View start = screen.findViewById(R.id.start);
                if (start == null) break;
                System.out.println("tap: Get started");
                start.performClick();
                next = AppHost.nextStarted();
            }
            screen = next == null ? null : show(next);
        }
    }

    private Activity show(Intent intent) throws Exception {
        Activity activity = AppHost.open(intent);
        Class<? extends Activity> type = activity.getClass();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + type.getName() + " -> " + png.getPath());
        return activity;
    }
}
