/*
 * Turns actions on the flash settings screen into reads and writes on the application object, and
 * pushes the stored settings back to the screen on resume. Switching call or SMS flash on is
 * refused with a toast unless one of the normal, silent or vibrate checks holds. Test flashes run
 * in AsyncTasks that share Flash's static running count: each task raises it when constructed and
 * lowers it when finished or cancelled, and the camera is released only at zero. The call test
 * loops until its test flag is cleared, which onPause does; the SMS test stops after a time span
 * or a blink count.
 */
package com.tordeza.callerflashlight.FlashAlertInterface.impl;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tordeza.callerflashlight.CallerFlashlight;
import com.tordeza.callerflashlight.Flash;
import com.tordeza.callerflashlight.FlashAlertInterface.IFlashModel;
import com.tordeza.callerflashlight.FlashAlertInterface.listener.OnHomeListener;
import com.tordeza.callerflashlight.FlashAlertInterface.utils.FlashUtils;
import com.tordeza.callerflashlight.R;

public class FlashModel implements IFlashModel {
    private static final String TAG = FlashModel.class.getSimpleName();
    private OnHomeListener mHomeListener = null;
    private Activity mActivity;

    private CallerFlashlight callerFlashlight;

    private FlashUtils utils;

    public FlashModel(Activity activity, OnHomeListener mListener){
        this.mHomeListener = mListener;
        this.mActivity = activity;
        callerFlashlight = (CallerFlashlight)activity.getApplication();
        this.utils = FlashUtils.getInstance();
    }

    @Override
    public void enablePhoneFlash(boolean status) {
        // Only switching on is checked; a status of false is always saved.
        if (status && !callerFlashlight.isNormalMode() && !callerFlashlight.isSilentMode() && !callerFlashlight.isVibrateMode()){
            Toast.makeText(mActivity.getApplicationContext(),mActivity.getResources().getString(R.string.enable_toast),Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e(TAG, "set call flash "+status);
        callerFlashlight.setCallFlash(status);
    }

    @Override
    public void changePhoneFlashSpeed(int progress) {
        callerFlashlight.setCallFlashOnDuration(this.utils.convertProgressToDuration(progress));
        // One slider value sets both on and off times, so the call flash is lit and dark for equal
        // spans.
        callerFlashlight.setCallFlashOffDuration(this.utils.convertProgressToDuration(progress));
    }

    @Override
    public void testPhoneFlash(boolean enable) {
        // ManageFlash loops while this flag is true, so calling with false ends a running call
        // test after its current blink.
        callerFlashlight.setCallFlashTest(enable);
        if (enable) {
            // The other two test flags are cleared so only the call test is marked as running.
            callerFlashlight.setMsgFlashTest(false);
            callerFlashlight.setSmsFlashTest(false);
            // No arguments are passed; the task reads the durations from callerFlashlight on each
            // blink.
            new ManageFlash().execute();
        }
    }

    @Override
    public void  enableSMSFlash(boolean status){
        Log.e(TAG, ">>>>status: "+status);
        if (status && !callerFlashlight.isNormalMode() && !callerFlashlight.isSilentMode() && !callerFlashlight.isVibrateMode()){
            Toast.makeText(mActivity.getApplicationContext(),mActivity.getResources().getString(R.string.enable_toast),Toast.LENGTH_SHORT).show();
            return;
        }
        callerFlashlight.setSmsFlash(status);
    }

    @Override
    public void changeSMSFlashSpeed(int progress) {
        // Only the on duration is stored here; testSMSFlash passes it for both of the first two
        // task arguments.
        callerFlashlight.setSmsFlashOnDuration(this.utils.convertProgressToDuration(progress));
    }

    @Override
    public void saveBlinkTimes(int times){
        // ManageSMSFlash reads this value as seconds when the SMS flash type is 1, or as a blink
        // count when it is 2.
        callerFlashlight.setSmsFlashTimes(times);
    }

    @Override
    public void testSMSFlash() {
        callerFlashlight.setSmsFlashTest(true);
        callerFlashlight.setMsgFlashTest(false);
        callerFlashlight.setCallFlashTest(false);

        // Arrives in ManageSMSFlash as integers[0], [1] and [2]: the SMS on duration twice, then
        // the stored times value.
        new ManageSMSFlash().execute(callerFlashlight.getSmsFlashOnDuration(), callerFlashlight.getSmsFlashOnDuration(), callerFlashlight.getSmsFlashTimes());
    }

    @Override
    public void enableNotificationFlash(boolean status) {
        Log.e(TAG, "check status:" + status);
        callerFlashlight.setMsgFlash(status);
    }

    @Override
    public void openTimeDialog() {
    }

    @Override
    public void changeDisableTime(int id, String duration) {
        callerFlashlight.setSleepDuration(id, duration);
        // The listener is told only after the value is saved, so the screen shows what is stored.
        mHomeListener.onUpdateSleepTime(id, duration);
    }

    @Override
    public void  onResume() {
        mHomeListener.onPhoneFlashStatus(callerFlashlight.isCallFlash());
        int callOnDuration = callerFlashlight.getCallFlashOnDuration();
        // The off duration is not read, because changePhoneFlashSpeed always stores it equal to
        // the on duration.
        mHomeListener.onPhoneFlashSpeed(this.utils.convertDurationToProgress(callOnDuration));

        mHomeListener.onSMSFlashStatus(callerFlashlight.isSmsFlash());
        int smsOnDuration = callerFlashlight.getSmsFlashOnDuration();
        mHomeListener.onSMSFlashSpeed(this.utils.convertDurationToProgress(smsOnDuration));
        mHomeListener.onSMSBlinkTimes(callerFlashlight.getSmsFlashTimes());

        mHomeListener.onNotificationFlashStatus(callerFlashlight.isMsgFlash());

        // Sleep slots are numbered 1 to 8, the same ids changeDisableTime receives.
        mHomeListener.onUpdateSleepTime(1, callerFlashlight.getSleepDuration(1));
        mHomeListener.onUpdateSleepTime(2, callerFlashlight.getSleepDuration(2));
        mHomeListener.onUpdateSleepTime(3, callerFlashlight.getSleepDuration(3));
        mHomeListener.onUpdateSleepTime(4, callerFlashlight.getSleepDuration(4));
        mHomeListener.onUpdateSleepTime(5, callerFlashlight.getSleepDuration(5));
        mHomeListener.onUpdateSleepTime(6, callerFlashlight.getSleepDuration(6));
        mHomeListener.onUpdateSleepTime(7, callerFlashlight.getSleepDuration(7));
        mHomeListener.onUpdateSleepTime(8, callerFlashlight.getSleepDuration(8));
    }

    @Override
    public void onPause(){
        // Clearing this flag makes a running ManageFlash loop exit, so the test does not keep the
        // camera while paused.
        callerFlashlight.setCallFlashTest(false);
        callerFlashlight.setMsgFlashTest(false);
        //run the pending commit
        CallerFlashlight.commit.run();
    }

    /**
     * Compared with the message on duration in ManageFlash.
     */
    private static final int FLAG = 666;

    public class ManageSMSFlash extends AsyncTask<Integer, Integer, String> {
        /**
         * Each task makes its own Flash, while the running count and camera are held statically in
         * Flash.
         */
        private Flash flash = new Flash(callerFlashlight);

        public ManageSMSFlash(){
            // Balanced by exactly one decrement, in onPostExecute or in onCancelled.
            Flash.incRunning();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            long start = System.currentTimeMillis();
            int tries = 3; //3 strikes and you're out!
            // For any type other than 1 or 2, neither branch runs and no flash happens.
            if(callerFlashlight.getSmsFlashType() == 1) {
                // For example, times 5 gives 5000 ms; blinks repeat until 5000 ms have passed, so
                // the last blink may run past that.
                int durMillis = integers[2]*1000; //get millis
                while (((System.currentTimeMillis() - start) <= durMillis) && (tries>0)) {
                    flash.enableFlash(integers[0], integers[1]);
                    // Each blink where Flash.gotCam is false uses up a try; after three such
                    // blinks the loop stops early.
                    if(! Flash.gotCam) tries--;
                }
            }else if(callerFlashlight.getSmsFlashType() == 2) {
                int times = 0;
                int repeats = integers[2];
                while ((times < repeats) && (tries > 0)) {
                    flash.enableFlash(integers[0], integers[1]);
                    // Only blinks that had the camera count; with repeats 3, three good blinks
                    // finish the loop, but three failed ones end it first.
                    if ( !Flash.gotCam) tries--; else times++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Flash.decRunning();
            // The camera is released only when no other test task still holds it.
            if(Flash.getRunning() == 0) Flash.releaseCam();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Flash.decRunning();
            if(Flash.getRunning() == 0) Flash.releaseCam();
        }
    }


    public class ManageFlash extends AsyncTask <Integer, Integer, String> {
        private Flash flash = new Flash(callerFlashlight);

        public ManageFlash(){
            Flash.incRunning();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // marker durations trigger one long flash first
            if (callerFlashlight.getCallFlashOnDuration() == callerFlashlight.getCallFlashOffDuration() && callerFlashlight.getMsgFlashOnDuration() == callerFlashlight.getMsgFlashOffDuration() && callerFlashlight.getMsgFlashOnDuration() == FLAG) {
                flash.enableFlash(3330L, 0L);
            }
            	//send test flash
            while(callerFlashlight.isCallFlashTest()) {
                flash.enableFlash(callerFlashlight.getCallFlashOnDuration(), callerFlashlight.getCallFlashOffDuration());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Flash.decRunning();
            // The camera is released only when this was the last running test task.
            if(Flash.getRunning() == 0) Flash.releaseCam();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task lowers the shared count the same way, so the camera can still be
            // released.
            Flash.decRunning();
            if(Flash.getRunning() == 0) Flash.releaseCam();
        }
    }
}
