/*
 * Builds the settings screen, then wires its switches, three sliders and eight sleep-time rows to
 * HomePresenter, and registers with DevTeamUserUtility at creation. User input flows out through
 * the listeners, and stored values flow back through the IHomeView setters, which set the widgets
 * without firing a save.
 */
package com.selnodor.flashalert.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.sonpham.devteamuserlibrary.MyServer.DevTeamUserUtility;
import com.selnodor.flashalert.R;
import com.selnodor.flashalert.presenter.IHomePresenter;
import com.selnodor.flashalert.presenter.impl.HomePresenter;

/**
 * The launcher: the flash settings. Each control hands its change to the presenter, and the
 * presenter shows the stored values through the IHomeView setters.
 */
public class HomeActivity extends AppCompatActivity implements IHomeView, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private IHomePresenter mPresenter;
    private CompoundButton mCallFlash, mCallTest, mSMSFlash, mNotificationFlash;
    private SeekBar mCallSpeed, mSMSSpeed, mSMSTimes;
    /**
     * Nine cells so a day number 1 to 8 indexes directly; cell 0 stays null, so updateSleepTime
     * must never get 0.
     */
    private final TextView[] mSleepRows = new TextView[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mCallFlash = findViewById(R.id.call_flash);
        mCallTest = findViewById(R.id.call_test);
        mSMSFlash = findViewById(R.id.sms_flash);
        mNotificationFlash = findViewById(R.id.notification_flash);
        mCallSpeed = findViewById(R.id.call_speed);
        mSMSSpeed = findViewById(R.id.sms_speed);
        mSMSTimes = findViewById(R.id.sms_times);
        // Click listeners, not checked-change ones: setChecked calls from the presenter setters
        // therefore never loop back into the presenter.
        for (int id : new int[]{R.id.call_flash, R.id.call_test, R.id.sms_flash, R.id.notification_flash,
                R.id.sms_test, R.id.accessibility, R.id.apps}) {
            findViewById(id).setOnClickListener(this);
        }
        mCallSpeed.setOnSeekBarChangeListener(this);
        mSMSSpeed.setOnSeekBarChangeListener(this);
        mSMSTimes.setOnSeekBarChangeListener(this);

        LinearLayout sleepRows = findViewById(R.id.sleep_rows);
        for (int slot = 1; slot < mSleepRows.length; slot++) {
            // A final copy of the loop variable lets the anonymous listener capture this row's
            // number.
            final int day = slot;
            mSleepRows[slot] = new TextView(this);
            mSleepRows[slot].setPadding(0, 16, 0, 16);
            mSleepRows[slot].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPresenter is read at click time, and the presenter created below exists by
                    // then.
                    mPresenter.openTimeDialog(day);
                }
            });
            sleepRows.addView(mSleepRows[slot]);
        }

        mPresenter = new HomePresenter(this, this);
        // Passes the Activity itself because init casts its argument to Activity.
        DevTeamUserUtility.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A CompoundButton has already toggled itself when its click listener runs, so isChecked
        // gives the new state.
        if (id == R.id.call_flash) mPresenter.enablePhoneFlash(mCallFlash.isChecked());
        else if (id == R.id.call_test) mPresenter.testPhoneFlash(mCallTest.isChecked());
        else if (id == R.id.sms_flash) mPresenter.enableSMSFlash(mSMSFlash.isChecked());
        else if (id == R.id.notification_flash) mPresenter.enableNotificationFlash(mNotificationFlash.isChecked());
        else if (id == R.id.sms_test) mPresenter.testSMSFlash();
        else if (id == R.id.accessibility) mPresenter.showAccessibilityDialog();
        else if (id == R.id.apps) startActivity(new Intent(this, ListAppActivity.class));
    }

    /**
     * Left empty: setProgress from the presenter setters also lands here, and saving only on
     * release keeps those restores from being written back.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Any seek bar other than the two speed bars is taken as mSMSTimes, the only other one
        // wired to this listener.
        if (seekBar == mCallSpeed) mPresenter.changePhoneFlashSpeed(seekBar.getProgress());
        else if (seekBar == mSMSSpeed) mPresenter.changeSMSFlashSpeed(seekBar.getProgress());
        else mPresenter.saveBlinkTimes(seekBar.getProgress());
    }

    @Override
    public void setPhoneFlashStatus(boolean status) {
        mCallFlash.setChecked(status);
    }

    @Override
    public void setPhoneFlashSpeed(int progress) {
        mCallSpeed.setProgress(progress);
    }

    @Override
    public void setSMSFlashStatus(boolean status) {
        mSMSFlash.setChecked(status);
    }

    @Override
    public void setSMSBlinkTimes(int times) {
        mSMSTimes.setProgress(times);
    }

    @Override
    public void setSMSFlashSpeed(int progress) {
        mSMSSpeed.setProgress(progress);
    }

    @Override
    public void setNotificationFlash(boolean status) {
        mNotificationFlash.setChecked(status);
    }

    @Override
    public void updateSleepTime(int day, String time) {
        // day picks the row and is also formatted into the sleep_row string together with the
        // time.
        mSleepRows[day].setText(getString(R.string.sleep_row, day, time));
    }
}
