/*
 * Launches the program the way a launcher would, under Robolectric, and reports what each screen
 * shows. The launch intent for the package starts the splash. The intent the splash starts then
 * builds the tuner. For each screen, show prints the visible texts and renders the decor view into
 * a PNG. After the tuner, the title, message and three button labels of the latest alert dialog
 * are printed.
 */
package pl.weldevo.toolstuner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program as a launcher does, under Robolectric: the splash from the launcher intent,
 * then the screen it opens. Prints the texts each screen shows and writes a PNG of each screen
 * under target/screens. Run it with the README's start command (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The microphone is granted before any screen starts. Without this the tuner would come up
        // in its denied state, with auto mode off, as TunerStartTest shows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show("splash", splash);
        // The tuner is built from the exact intent the splash started, so it receives whatever
        // extras and data the splash put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity tuner = Robolectric.buildActivity(TunerActivity.class, next).setup().get();
        // Running the main looper's queued work lets posted start-up steps happen before the
        // screen is printed, such as showing the rate dialog.
        shadowOf(getMainLooper()).idle();
        show("tuner", tuner);
        // The latest alert dialog is taken to be the one the tuner opened at start.
        AlertDialog rateDialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== dialog over the tuner screen");
        System.out.println("   " + shadowOf(rateDialog).getTitle() + "\n   " + shadowOf(rateDialog).getMessage());
        // Lists the positive, negative and neutral buttons in that order. This matches the Yes, No
        // and Later buttons checked in TunerDrawerTest.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            System.out.println("   [" + rateDialog.getButton(button).getText() + "]");
        }
    }

    /**
     * Prints before laying out, so the texts are whatever the activity already holds. The picture
     * is then taken at a fixed 1080 by 1920 size.
     */
    private static void show(String name, Activity activity) throws IOException {
        System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measuring and laying out at exactly the bitmap's size makes the drawing fill the whole
        // picture rather than some window size chosen by Robolectric.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when it is missing. The result is not checked, so a failure shows
        // up as an IOException from the stream below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order. Any view that is not VISIBLE, whether INVISIBLE
     * or GONE, is skipped together with all its children, so hidden rows print nothing. Empty
     * texts are skipped as well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
