/*
 * Drives MainActivity through each nav entry with Robolectric's native graphics. For every entry
 * it prints each nav item's window position, size and selected state, and it draws the whole
 * window into one PNG. It asserts nothing, so it passes unless a step throws.
 */
package com.talnonix.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: builds MainActivity, clicks each nav entry, prints each
 * screen and writes target/screens/<entry>.png. Run with: mvn -B test -Dtest=ScreensDriver
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensDriver {
    @Test public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The path is relative to the working directory, and a false result from mkdirs when the
        // folder already exists is ignored.
        new File("target/screens").mkdirs();
        int[] entries = {R.id.nav_onda_today, R.id.nav_onda_trends, R.id.nav_onda_coach, R.id.nav_onda_settings};
        for (int entry : entries) {
            // The first pass clicks Today, which is already shown, so it only rebuilds that
            // screen.
            activity.findViewById(entry).performClick();
            // Runs the pending main-looper tasks so that layout has set the sizes read below.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + activity.getActionBar().getTitle());
            ViewGroup nav = activity.findViewById(R.id.bottom_nav);
            for (int i = 0; i < nav.getChildCount(); i++) {
                TextView item = (TextView) nav.getChildAt(i);
                int[] at = new int[2];
                item.getLocationInWindow(at);
                System.out.printf("  %-8s box=[%d,%d %dx%d] selected=%b%n", item.getText(), at[0], at[1], item.getWidth(), item.getHeight(), item.isSelected());
            }
            View window = activity.getWindow().getDecorView();
            // createBitmap throws if the decor view still has a zero width or height.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // The entry's resource name, such as nav_onda_today, becomes the file name.
            String name = activity.getResources().getResourceEntryName(entry);
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                // PNG is lossless, so the quality of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
