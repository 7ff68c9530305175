/*
 * Dialog fragment with two 24-hour time pickers for choosing a from time and a to time on one day.
 * Save checks that the range is not empty and ends later the same day, then writes it to the flash
 * model as the from and to values joined by " | ", keyed by dayOfWeek. Clear writes a pair of
 * 00:00 times for that day. The caller must set the model and the day with the setters before
 * showing the dialog, because both actions read those fields.
 */
package com.selnodor.flashalert.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.tordeza.callerflashlight.FlashAlertInterface.IFlashModel;
import com.selnodor.flashalert.R;
import com.selnodor.flashalert.Utils;

public class SetTimeDialog extends DialogFragment{
    private static String TAG = SetTimeDialog.class.getSimpleName();
    private TimePicker mTimePickerFrom, mTimePickerTo;

    /**
     * Most recent saved or cleared times. They start at 00:00 and are rebuilt only on a valid save
     * or on clear.
     */
    String fromTime = "00:00";
    String toTime = "00:00";

    DialogInterface.OnClickListener onClickClose = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    DialogInterface.OnClickListener onClickSave = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.e(TAG,"click save");
            // The hours are read in the 0-23 range, so the comparisons below work on a 24-hour
            // clock.
            int fromHour = mTimePickerFrom.getCurrentHour();
            int fromMin = mTimePickerFrom.getCurrentMinute();
            int toHour = mTimePickerTo.getCurrentHour();
            int toMin = mTimePickerTo.getCurrentMinute();
            boolean isValid = true;
            Log.e(TAG,"from " + fromHour + " : " + fromMin);
            Log.e(TAG,"to " + toHour + " : " + toMin);

            // Three checks reject equal times, an earlier end hour, and an earlier end minute
            // within the same hour. For example, 22:00 to 06:00 fails the second check, so a range
            // that crosses midnight cannot be saved, while 08:05 to 17:30 passes all three. Every
            // failure shows the same toast.
            if(fromHour == toHour && fromMin == toMin) {
                Log.e(TAG,"log 1");
                showMessage(getString(R.string.invalid_time));
                isValid = false;
            }
            if(fromHour > toHour) {
                Log.e(TAG,"log 2");
                showMessage(getString(R.string.invalid_time));
                isValid = false;
            }
            if(fromHour == toHour && fromMin > toMin) {
                Log.e(TAG,"log 3");
                showMessage(getString(R.string.invalid_time));
                isValid = false;
            }
            // Nothing is stored without a model. After an invalid range, fromTime and toTime keep
            // their earlier values.
            if(isValid && flashModel != null) {
                fromTime = Utils.convertIntToString2Digit(fromHour) + ":" + Utils.convertIntToString2Digit(fromMin);
                toTime = Utils.convertIntToString2Digit(toHour) + ":" + Utils.convertIntToString2Digit(toMin);
                flashModel.changeDisableTime(dayOfWeek, fromTime+" | "+toTime);
            }
        }
    };
    DialogInterface.OnClickListener onClickClear = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Both ends are reset to 00:00, a pair that the save path would refuse as equal times.
            fromTime = "00:00";
            toTime = "00:00";
            if(flashModel != null) {
                //cancel all
                flashModel.changeDisableTime(dayOfWeek, fromTime+" | "+toTime);
                getDialog().dismiss();
            }
        }
    };

    /**
     * Both fields hold unset values until the setters run. While there is no model, save and clear
     * store nothing.
     */
    IFlashModel flashModel = null;
    int dayOfWeek = -1;

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_time, null);
        mTimePickerFrom = view.findViewById(R.id.dialog_timePicker_from);
        mTimePickerTo = view.findViewById(R.id.dialog_timePicker_to);
        // The 24-hour display matches the 0-23 hour comparisons in the save check.
        mTimePickerFrom.setIs24HourView(true);
        mTimePickerTo.setIs24HourView(true);

        builder.setTitle(getString(R.string.choose_time) + " " + Utils.getCurrentDayOfWeek());
        builder.setNegativeButton(R.string.close, onClickClose);
        builder.setPositiveButton(R.string.save, onClickSave);
        builder.setNeutralButton(R.string.clear, onClickClear);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    private void showMessage(String msg) {
        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
    }
    private boolean checkValid(String fromHour,String toHour) {
        String[] fromData = fromHour.split(":");
        String[] toData = toHour.split(":");
        int fHour = Integer.parseInt(fromData[0]);
        int fMin = Integer.parseInt(fromData[1]);
        int tHour = Integer.parseInt(toData[0]);
        int tMin = Integer.parseInt(toData[1]);
        return tHour >= fHour && tMin >= fMin;
    }

    /**
     * Must be called before show. The model receives each saved or cleared range through
     * changeDisableTime.
     */
    public void setFlashModel(IFlashModel flashModel) {
        this.flashModel = flashModel;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
