/*
 * Shows a 12-hour time picker for one prayer, whose preference key arrives in the arguments under
 * Variables.namazNameKey. The picker starts at the time saved under that key in the
 * Variables.preferenceName preferences. On confirmation the new time is saved in calculateTime's
 * format and MainReceiver.setNamazAlarmTime runs. The NamazReminder fragment in R.id.container
 * then gets the chosen time and is rebuilt through mainFunc.
 */
package com.im.namazReminder.screens;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.im.namazReminder.R;
import com.im.namazReminder.broadcasters.MainReceiver;
import com.im.namazReminder.models.Variables;

import java.util.Calendar;

public class AlarmDialogFragment extends DialogFragment {

    String namazName = "";
    private Bundle bundle;
    private SharedPreferences namaz;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the saved prayer time as the default values for the picker
        bundle = this.getArguments();
        namaz = getActivity().getSharedPreferences(Variables.preferenceName, Context.MODE_PRIVATE);

        final String namazKey = bundle.getString(Variables.namazNameKey);
        namazName = namazKey;
        // A stored time looks like "0105 pm": the first two characters are the 12-hour hour and
        // the next two are the minutes. With nothing saved, "0000" gives 0:00.
        int hour = Integer.parseInt(namaz.getString(namazKey, "0000").substring(0, 2)),
                minute = Integer.parseInt(namaz.getString(namazKey, "0000").substring(2, 4));
        String timeValue = namaz.getString(namazKey, "0000");

        final NamazReminder fragment = ((NamazReminder)
                getFragmentManager().findFragmentById(R.id.container));

        // Converts back to 24-hour time for the picker: "0105 pm" gives 13, "1230 pm" stays 12,
        // "1230 am" gives 0, and "0000", which has no suffix, stays 0.
        int hh = (timeValue.contains("pm") && (hour != 12)) ? hour + 12 : ((timeValue.contains("am") && hour == 12) ? 0 : hour);

        TimePickerDialog.OnTimeSetListener timeSetListener = new
                TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteVal) {

                        // The calendar keeps today's date and takes only the picked hour and
                        // minute, with the seconds set to zero.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minuteVal);
                        calendar.set(Calendar.SECOND, 0);

                        SharedPreferences.Editor editor = namaz.edit();
                        String newTime = calculateTime(hourOfDay, minuteVal);
                        editor.putString(namazName, newTime);
                        Log.e(Variables.mTAG, "applied " + getClass().getCanonicalName());
                        editor.apply();
                        // Runs after apply, which updates the in-memory preferences at once, so
                        // any later read of this key sees the new time.
                        MainReceiver.setNamazAlarmTime(getContext());

                        Log.e(Variables.mTAG, namazName + "" + namaz.getString(namazName, newTime));
                        fragment.currentDate = calendar;
                        fragment.mainFunc();
                    }
                };
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), timeSetListener, hh, minute, false);
    }

    /**
     * Formats a 24-hour time as the stored string: 13:05 gives "0105 pm", 0:07 gives "1207 am" and
     * 12:30 gives "1230 pm".
     */
    String calculateTime(int hourOfDay,int minuteOfDay){
        String meridiem;
        // Pick am or pm
        if(hourOfDay >= 12) {
            meridiem = " pm";
        }
        else {
            meridiem = " am";
        }
        // Change to 12 hour
        if(hourOfDay > 12) {
            // Don't change 12 to 0
            hourOfDay -= 12;
        }
        // If 0 o'clock, change to 12
        if(hourOfDay == 0) {
            hourOfDay = 12;
        }
        String hour,minute;
        // Zero-pad hour and minute
        hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        minute = minuteOfDay < 10 ? "0" + minuteOfDay : "" + minuteOfDay;
        return hour + minute + meridiem;

    }
}
