package pl.weldevo.toolstuner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the program as the launcher does and drives what the microphone hears.
 */
public final class ProgramStart {
    /** Frequency of the sine tone the microphone hears; 0 is silence. */
    public static volatile double tone;

    private ProgramStart() {
    }

    /** The microphone hears {@link #tone}, 44100 samples a second. */
    public static void feedMicrophone() {
        tone = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sampleIndex;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i += 2) {
                    short value = (short) (12000 * Math.sin(2 * Math.PI * tone * sampleIndex++ / 44100));
                    audioData[i] = (byte) value;
                    audioData[i + 1] = (byte) (value >> 8);
                }
                return sizeInBytes;
            }
        });
    }

    /** Grants the microphone, starts the splash from the launcher intent and returns the intent it starts. */
    public static Intent startSplash(boolean grantMicrophone) {
        Application app = RuntimeEnvironment.getApplication();
        if (grantMicrophone) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        feedMicrophone();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TunerActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the program with the microphone granted and returns the tuner screen it ends on. */
    public static ActivityController<TunerActivity> startTuner() {
        ActivityController<TunerActivity> tuner = Robolectric.buildActivity(TunerActivity.class, startSplash(true)).setup();
        shadowOf(getMainLooper()).idle();
        return tuner;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(10000, condition);
    }

    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView of the screen shows. */
    public static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
