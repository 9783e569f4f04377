/*
 * Shows a date picker opened on today and applies the chosen date to the NamazReminder fragment in
 * R.id.container. When a date is set, PrayTime.main runs for that date first, then the fragment's
 * currentDate is replaced and mainFunc rebuilds it.
 */
package com.im.namazReminder.screens;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.im.namazReminder.R;
import com.im.namazReminder.models.PrayTime;

import java.util.Calendar;

public class DateDialogFragment extends DialogFragment {

    int year, month, day;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default values for the picker
        final NamazReminder fragment = ((NamazReminder)
                getFragmentManager().findFragmentById(R.id.container));

        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar months are zero-based, like DatePickerDialog's, so these values pass to the
        // dialog unchanged.
        month = Calendar.getInstance().get(Calendar.MONTH);
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int yearVal, int monthOfYear, int dayOfMonth) {
                // Only the date fields are replaced; the time of day stays at the current time.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, yearVal);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                PrayTime.main(fragment.context, calendar);

                fragment.currentDate = calendar;
                fragment.mainFunc();

            }
        };

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
    }
}
