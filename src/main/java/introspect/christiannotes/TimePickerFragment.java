package introspect.christiannotes;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Starts at the current hour and minute, and uses the device's 12/24-hour setting. The host
     * activity must implement OnTimeSelectedListener, or the cast throws ClassCastException.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // the hosting activity receives the selected time through OnTimeSelectedListener
        listener = (OnTimeSelectedListener) getActivity();


        // create and return a new time picker instance
        return new TimePickerDialog(getActivity(), this,
                hour, minute, DateFormat.is24HourFormat(getActivity()));

    }

    public interface OnTimeSelectedListener{
        void onTimeSelected(int hour, int minute);
    }

    /**
     * Set only when the dialog is created. While it is null, onTimeSet drops the chosen time.
     */
    OnTimeSelectedListener listener;

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        if (listener != null)
            listener.onTimeSelected(hour, minute);
    }
}
