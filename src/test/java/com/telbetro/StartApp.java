/*
 * main runs the single test through JUnitCore, so no build tool runner is needed, and sets the
 * process exit status. The test takes the shared backend from TestBackend before any activity
 * exists, so the app's calls reach it. It then builds the launcher activity, drains the main
 * looper, and walks the window's view tree depth-first to print its texts and hints.
 */
package com.telbetro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the backend stand-in, launches the app under
 * Robolectric from its launcher activity against it, prints what the first screen shows and saves
 * a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit status is 0 only when the test passed and 1 otherwise, so a script can check
        // the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // This must run before the activity is built, because TestBackend points the app's base
        // URL at the server before Config is first read.
        BackendServer backend = TestBackend.server();
        System.out.println("Backend stand-in at http://localhost:" + backend.port() + "/");
        try {
            // The activity comes from the manifest's launcher entry rather than a fixed class, so
            // a change there changes what starts here.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and making it visible, so
            // its views are laid out and have a size.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // This runs only what is already queued on the main looper, such as replies Retrofit
            // has posted. Calls still in flight are not awaited.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("First screen: " + activity.getClass().getSimpleName());
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);

            // The bitmap takes the decor view's laid-out size. createBitmap throws if either side
            // is zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so texts inside a gone container are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so it must be tested first. For it, the hint is printed in
        // brackets instead of the typed text.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
