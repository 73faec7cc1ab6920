/*
 * Runs the app under Robolectric from a plain main method. main first makes sure the stub HTTP
 * server is listening, then runs the single start test through JUnitCore and turns its result into
 * the process exit code. start resolves the launcher activity from the package's launch intent, so
 * it follows whatever the manifest declares. It drives that activity through setup, then pumps
 * started services and the main looper for eight seconds through AppTestSupport. Last, it prints
 * the visible texts and renders the decor view to a PNG under target.
 */
package com.jalvenia.transportation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test): starts the stand-in server, launches the manifest's
 * launcher activity, lets the app settle, prints the texts on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BusScheduleApplication.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) throws Exception {
        // Started before JUnit runs, so the server is already listening when the activity begins
        // loading.
        AppTestSupport.startServer();
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 0 only when JUnit reports no failures; System.exit also runs the shutdown
        // hook that stops a server started by this JVM.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        AppTestSupport.settleFor(8000);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // setup has laid out the decor view at the w411dp-h891dp qualifiers, so its width and
        // height are non-zero. Native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * A depth-first walk. A view that isn't VISIBLE is skipped along with its whole subtree, and
     * only non-empty TextView texts are printed, buttons included, since they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
