/*
 * Drives the home screen through its views and checks what lands in the CallerFlashlight
 * application object, which holds the stored settings. RecordingCamera replaces the camera and
 * keeps the flash modes it was given and whether it was released in static fields, so each
 * blinking test clears them first. Blinking advances while the test thread only sleeps, so those
 * tests wait in real time and idle the looper until the camera is released and Flash reports
 * nothing running.
 */
package com.selnodor.flashalert.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selnodor.flashalert.R;
import com.tordeza.callerflashlight.CallerFlashlight;
import com.tordeza.callerflashlight.Flash;
import com.tordeza.callerflashlight.FlashModelTest.RecordingCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingCamera.class)
public class HomeActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh controller; get() before
     * setup() yields an uncreated activity, used here only to reach the application.
     */
    private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
    private final CallerFlashlight app = (CallerFlashlight) controller.get().getApplication();

    private HomeActivity start() {
        return controller.setup().get();
    }

    /**
     * setProgress alone reports a change not made by the user; the tests expect the value to be
     * stored once onStopTrackingTouch is called, as a lifted finger would call it.
     */
    private void slide(HomeActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Idles after the click so that work posted by the dialog's handler runs before the
     * assertions.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Slots are numbered from 1 and rows from 0, so slot 3 is child 2.
     */
    private String sleepRow(HomeActivity activity, int slot) {
        return ((TextView) ((LinearLayout) activity.findViewById(R.id.sleep_rows)).getChildAt(slot - 1)).getText().toString();
    }

    /**
     * Runs up to 500 steps, each advancing the looper clock 100 ms and sleeping 20 ms of real
     * time, until RecordingCamera reports a release.
     */
    private void waitForRelease() throws InterruptedException {
        for (int i = 0; i < 500 && !RecordingCamera.released; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(RecordingCamera.released);
        assertEquals(0, Flash.getRunning());
    }

    @Test
    public void showsEveryStoredSetting() {
        app.setCallFlash(true);
        app.setCallFlashOnDuration(280);
        app.setSmsFlashOnDuration(910);
        app.setSmsFlashTimes(6);
        app.setMsgFlash(true);
        app.setSleepDuration(8, "01:30 | 05:00");
        HomeActivity activity = start();
        assertTrue(((CompoundButton) activity.findViewById(R.id.call_flash)).isChecked());
        // SMS flash was never switched on, while setMsgFlash drives the notification switch.
        assertFalse(((CompoundButton) activity.findViewById(R.id.sms_flash)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.notification_flash)).isChecked());
        // Stored on-durations come back as progress: (1000 - 280) / 9 = 80 for calls and (1000 -
        // 910) / 9 = 10 for SMS.
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.call_speed)).getProgress());
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.sms_speed)).getProgress());
        assertEquals(6, ((SeekBar) activity.findViewById(R.id.sms_times)).getProgress());
        // Slot 1 was never set, so it shows the zero range.
        assertEquals("Sleep time 1: 00:00 | 00:00", sleepRow(activity, 1));
        assertEquals("Sleep time 8: 01:30 | 05:00", sleepRow(activity, 8));
    }

    @Test
    public void callFlashSwitch() {
        start().findViewById(R.id.call_flash).performClick();
        assertTrue(app.isCallFlash());
    }

    @Test
    public void callFlashSpeed() {
        // Progress 90 gives 1000 - 9 * 90 = 190 ms, stored as both the on and the off time.
        slide(start(), R.id.call_speed, 90);
        assertEquals(190, app.getCallFlashOnDuration());
        assertEquals(190, app.getCallFlashOffDuration());
    }

    @Test
    public void callFlashTestBlinksUntilSwitchedOff() throws Exception {
        RecordingCamera.modes.clear();
        RecordingCamera.released = false;
        HomeActivity activity = start();
        // Progress 100 gives the shortest on time, 1000 - 900 = 100 ms.
        slide(activity, R.id.call_speed, 100);
        activity.findViewById(R.id.call_test).performClick();
        // Waits up to 500 sleeps of 20 ms for six recorded mode changes; the camera must still be
        // held, since blinking goes on until the second click.
        for (int i = 0; i < 500 && RecordingCamera.modes.size() < 6; i++) Thread.sleep(20);
        assertFalse(RecordingCamera.released);
        activity.findViewById(R.id.call_test).performClick();
        waitForRelease();
        assertTrue(RecordingCamera.modes.contains(Camera.Parameters.FLASH_MODE_TORCH));
    }

    @Test
    public void smsFlashSwitch() {
        start().findViewById(R.id.sms_flash).performClick();
        assertTrue(app.isSmsFlash());
    }

    @Test
    public void smsFlashSpeedAndBlinkTimes() {
        HomeActivity activity = start();
        slide(activity, R.id.sms_speed, 20);
        slide(activity, R.id.sms_times, 7);
        // Progress 20 gives 1000 - 180 = 820 ms; the blink count is the sms_times progress as it
        // is.
        assertEquals(820, app.getSmsFlashOnDuration());
        assertEquals(7, app.getSmsFlashTimes());
    }

    @Test
    public void smsFlashTestOfTypeOneBlinksForSeconds() throws Exception {
        // Written to the settings preferences before start so the activity reads type 1, and
        // commit writes at once. Unlike the call test, no second click follows, so this type must
        // stop by itself.
        app.getSharedPreferences("settings", 0).edit().putInt("smsFlashType", 1).commit();
        RecordingCamera.modes.clear();
        RecordingCamera.released = false;
        HomeActivity activity = start();
        slide(activity, R.id.sms_speed, 100);
        slide(activity, R.id.sms_times, 3);
        activity.findViewById(R.id.sms_test).performClick();
        waitForRelease();
        assertTrue(RecordingCamera.modes.size() > 2);
    }

    @Test
    public void notificationFlashSwitch() {
        start().findViewById(R.id.notification_flash).performClick();
        assertTrue(app.isMsgFlash());
    }

    @Test
    public void accessibilityDialogOpensTheSettings() {
        HomeActivity activity = start();
        activity.findViewById(R.id.accessibility).performClick();
        // The positive button is expected to open accessibility settings through
        // startActivityForResult.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Opens the row's dialog, sets both pickers and returns it unpressed, so the caller chooses
     * the button.
     */
    private AlertDialog openSleepDialog(HomeActivity activity, int slot, int fromHour, int fromMinute, int toHour, int toMinute) {
        ((LinearLayout) activity.findViewById(R.id.sleep_rows)).getChildAt(slot - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker from = dialog.findViewById(R.id.dialog_timePicker_from);
        TimePicker to = dialog.findViewById(R.id.dialog_timePicker_to);
        from.setHour(fromHour);
        from.setMinute(fromMinute);
        to.setHour(toHour);
        to.setMinute(toMinute);
        return dialog;
    }

    @Test
    public void sleepTimeSaveAndClear() {
        HomeActivity activity = start();
        press(openSleepDialog(activity, 3, 21, 45, 23, 10), DialogInterface.BUTTON_POSITIVE);
        // The dialog stores the range as from | to, each part as HH:mm.
        assertEquals("21:45 | 23:10", app.getSleepDuration(3));
        assertEquals("Sleep time 3: 21:45 | 23:10", sleepRow(activity, 3));
        // The neutral button resets the slot to the zero range, whatever the pickers show.
        press(openSleepDialog(activity, 3, 1, 0, 2, 0), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("00:00 | 00:00", app.getSleepDuration(3));
    }

    @Test
    public void sleepTimeRefusesAReversedRangeAndCloseStoresNothing() {
        HomeActivity activity = start();
        // 22:00 to 06:00 ends before it starts and is refused with a toast; the negative button
        // then closes without storing 07:00 to 08:00.
        press(openSleepDialog(activity, 5, 22, 0, 6, 0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.invalid_time), ShadowToast.getTextOfLatestToast());
        press(openSleepDialog(activity, 5, 7, 0, 8, 0), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("00:00 | 00:00", app.getSleepDuration(5));
        assertEquals("Sleep time 5: 00:00 | 00:00", sleepRow(activity, 5));
    }

    @Test
    public void leavingStopsTheTestAndWritesTheSettings() throws Exception {
        RecordingCamera.modes.clear();
        RecordingCamera.released = false;
        HomeActivity activity = start();
        activity.findViewById(R.id.call_flash).performClick();
        activity.findViewById(R.id.call_test).performClick();
        for (int i = 0; i < 500 && RecordingCamera.modes.isEmpty(); i++) Thread.sleep(20);
        // Pausing must stop the running test and save the switch; calling the application's
        // onCreate again reads the settings back, so isCallFlash shows what was written.
        controller.pause();
        assertFalse(app.isCallFlashTest());
        app.onCreate();
        assertTrue(app.isCallFlash());
        waitForRelease();
    }
}
