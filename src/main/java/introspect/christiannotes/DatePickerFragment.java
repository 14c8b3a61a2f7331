package introspect.christiannotes;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker that starts on today's date and reports the chosen date to its host.
 */
public class DatePickerFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

    // The callback to send the data back to Activity
    DateSelectionListener callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        callback = (DateSelectionListener) getActivity();
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * month is zero-based, as in Calendar.MONTH, so January arrives as 0.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Pass the chosen date to the hosting activity
        if (callback != null) {
            callback.onDateChosen(year, month, day);
        }
    }

    public interface DateSelectionListener {
        void onDateChosen(int year, int month, int day);
    }
}
