/*
 * Builds a titleless dialog holding a date picker and a time picker, and reports the user's choice
 * through ICustomDateTimeListener. The constructor wires the buttons, setDate and set24HourFormat
 * can preset the pickers, and showDialog displays the dialog. Set dismisses the dialog and then
 * calls onSet with the chosen moment split into many fields, while Cancel dismisses and calls
 * onCancel. One Calendar instance is reused for every Set and passed to the listener.
 */
package com.milerio.smarttube.customdatetime;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.milerio.smarttube.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// A dialog with a date and a time picker; Set hands the chosen moment to the listener
public class CustomDateTimePicker {
    private final Dialog dialog;
    private final ICustomDateTimeListener listener;
    private final DatePicker date_picker;
    private final TimePicker time_picker;
    /**
     * Reused on every Set press and handed to onSet itself, so a listener that keeps this
     * reference sees it overwritten by the next Set.
     */
    private final Calendar calendar = Calendar.getInstance();

    public interface ICustomDateTimeListener {
        /**
         * monthNumber comes straight from Calendar.MONTH and is zero-based, so March arrives as 2;
         * hour12 runs from 1 to 12 and sec is always 0.
         */
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                   String monthShortName, int monthNumber, int date, String weekDayFullName,
                   String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM,
                   long _timeInMillies);

        void onCancel();
    }

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener customDateTimeListener) {
        listener = customDateTimeListener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_time);
        date_picker = (DatePicker) dialog.findViewById(R.id.date_picker);
        time_picker = (TimePicker) dialog.findViewById(R.id.time_picker);
        Button btn_set = (Button) dialog.findViewById(R.id.btn_set);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seconds and milliseconds are zeroed so that both the Date and the millisecond
                // value fall exactly on the chosen minute, e.g. 14:30:00.000.
                calendar.set(date_picker.getYear(), date_picker.getMonth(), date_picker.getDayOfMonth(),
                        time_picker.getCurrentHour(), time_picker.getCurrentMinute(), 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dialog.dismiss();
                int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
                // Calendar.HOUR reports noon and midnight as 0, and mapping that to 12 gives the
                // clock-face value: 00:15 becomes 12 with AM, and 12:15 becomes 12 with PM.
                int hour12 = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                listener.onSet(dialog, calendar, calendar.getTime(), calendar.get(Calendar.YEAR),
                        calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
                        calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()),
                        calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()),
                        hour24, hour12, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                        hour24 < 12 ? "AM" : "PM", calendar.getTimeInMillis());
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
    }

    public void set24HourFormat(boolean is24HourFormat) {
        time_picker.setIs24HourView(is24HourFormat);
    }

    /**
     * Copies only the year, month, day, hour and minute into the pickers and leaves the calendar
     * field alone, since that field is filled only when Set is pressed.
     */
    public void setDate(Calendar calendar) {
        date_picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        time_picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        time_picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void showDialog() {
        dialog.show();
    }
}
