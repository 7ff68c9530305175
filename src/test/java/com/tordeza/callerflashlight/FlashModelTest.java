/*
 * Robolectric tests for FlashModel, built on a fresh activity whose application is the app's
 * CallerFlashlight, with every Camera shadowed by RecordingCamera. One test clears all three
 * ringer-mode flags in the "settings" preferences, then checks that enabling call and SMS flash
 * leaves both off and shows the enable toast. The other sets an SMS speed and a blink count of 4,
 * starts the SMS test flash and idles the main looper until the camera is released, then checks
 * the recorded flash modes. RecordingCamera's static fields outlive a test, so the test that reads
 * them clears them first.
 */
package com.tordeza.callerflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.tordeza.callerflashlight.FlashAlertInterface.impl.FlashModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the flash model rests on, with the real CallerFlashlight as the application. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashModelTest.RecordingCamera.class)
public class FlashModelTest {

    /** Records the flash modes the torch is given, and the camera's release. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Static so the test can read them without the shadow instance, and concurrent types
         * because the test thread polls them while the flash code writes them.
         */
        public static final List<String> modes = new CopyOnWriteArrayList<>();
        public static volatile boolean released;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            modes.add(parameters.getFlashMode());
            super.setParameters(parameters);
        }

        /**
         * Kept per camera instance, unlike released, so a new camera's first release still sets
         * the flag.
         */
        private boolean releasedBefore;

        /** Camera.finalize releases a camera again; only its first release counts. */
        @Implementation
        protected void release() {
            if (!releasedBefore) released = true;
            releasedBefore = true;
            super.release();
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final CallerFlashlight app = (CallerFlashlight) activity.getApplication();
    private final FlashModel model = new FlashModel(activity, null);

    @Test
    public void enablingIsRefusedWhenNoRingerModeIsAllowed() {
        // commit, not apply, so the flags are written before the enable calls run.
        app.getSharedPreferences("settings", 0).edit().putBoolean("normalMode", false)
                .putBoolean("silentMode", false).putBoolean("vibrateMode", false).commit();
        model.enablePhoneFlash(true);
        model.enableSMSFlash(true);
        assertFalse(app.isCallFlash());
        assertFalse(app.isSmsFlash());
        assertEquals(activity.getString(R.string.enable_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsTestBlinksTheStoredCountThenReleasesTheCamera() throws Exception {
        RecordingCamera.modes.clear();
        RecordingCamera.released = false;
        model.changeSMSFlashSpeed(100);
        model.saveBlinkTimes(4);
        model.testSMSFlash();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds, idling the main looper so work posted to it runs and sleeping so
        // other threads can progress.
        while (!RecordingCamera.released && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(RecordingCamera.released);
        assertEquals(0, Flash.getRunning());
        String on = Camera.Parameters.FLASH_MODE_TORCH, off = Camera.Parameters.FLASH_MODE_OFF;
        // Four blinks give four torch-then-off pairs, eight modes in all.
        assertEquals(List.of(on, off, on, off, on, off, on, off), RecordingCamera.modes);
    }
}
