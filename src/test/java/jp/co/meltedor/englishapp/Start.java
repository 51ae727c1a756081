/*
 * Runs the app from its splash into MainActivity under Robolectric, with native graphics on a
 * 360x640 dp xhdpi screen. It then prints every visible non-empty text and saves a PNG of the
 * window. It waits for the server's ready file, polls the splash until it starts an activity, and
 * hands that intent to MainActivity. Only after twenty rounds of idling does it draw the decor
 * view.
 */
package jp.co.meltedor.englishapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import jp.co.meltedor.englishapp.frame.MainActivity;

/** Starts the app as a user would: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Throws if the ready file has not appeared after 600 checks spaced 100 ms apart, about
        // one minute.
        AndroidHost.awaitServer();
        ActivityController<Opening> opening = Robolectric.buildActivity(Opening.class).setup();
        Intent next = null;
        // At most 50 rounds. Each round runs services and background work, then 100 ms of main
        // looper time, and stops early once the splash has started an activity.
        for (int ms = 0; ms < 5000 && next == null; ms += 100) {
            AndroidHost.idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(opening.get()).getNextStartedActivity();
        }
        // The splash is paused before MainActivity is set up, and stopped and destroyed after it,
        // which is the order of a real switch between two activities.
        opening.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        opening.stop().destroy();
        // Twenty rounds let MainActivity's background work and posted view updates finish before
        // the screen is read.
        for (int i = 0; i < 20; i++) {
            AndroidHost.idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = main.get().getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size. The qualifiers give a 720 by 1280 pixel
        // screen, since xhdpi doubles the dp values.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Written into the parent of the stub.dir folder, not into stub.dir itself.
        File png = new File(new File(System.getProperty("stub.dir")).getParentFile(), "start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /**
     * Depth-first in child order. A view that is not shown, or has no visible rectangle on screen,
     * is skipped along with all of its children.
     */
    private static void print(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
