/*
 * Lets the user create, edit or delete a reminder and schedules the alarm that goes with it.
 * onCreate wires the views and reads an "id" extra, where 0 means a new reminder; for an existing
 * reminder it fills the form from the other launch extras. The date and time fields open picker
 * dialogs, and their callbacks write formatted text back into those fields. On Save, both spinners
 * are checked, then saveReminder parses the text, inserts or updates through NotesViewModel and
 * calls scheduleAlarm. scheduleAlarm parses the same text again and registers a PendingIntent for
 * AlarmReceiverActivity under requestCode, and deleting cancels that same PendingIntent before
 * removing the row.
 */
package introspect.christiannotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import android.arch.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import introspect.christiannotes.db.Reminder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AddReminder extends AppCompatActivity implements DatePickerFragment.DateSelectionListener,TimePickerFragment.OnTimeSelectedListener{

    EditText descriptionInput;
    EditText dateInput;
    EditText timeInput;
    Spinner frequencySpinner;
    Spinner titleSpinner;
    Date reminderDate;
    Date reminderTime;
    Button saveButton;
    Toolbar toolbar;
    ImageButton doneButton;
    ImageButton backButton;
    TextView toolbarTitle;
    AdView adView;
    private NotesViewModel viewModel;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    /**
     * 0 marks a new reminder. A nonzero value comes from the "id" extra; it makes saveReminder
     * update instead of insert, and makes onCreate prefill the form.
     */
    int reminderId=0;
    /**
     * Static, so each time this screen is created it replaces the instance held here.
     */
    public static AdManager adManager;
    /**
     * Request code of this reminder's PendingIntent. A new reminder gets a random code when it is
     * saved, and an existing one reads it from the "remid" extra, so rescheduling and cancelling
     * both address the same alarm.
     */
    int requestCode=0;


    /**
     * Only the hour and minute are set on a calendar at the current moment, and the "h:mm a"
     * pattern drops everything else. For example, hour 14 and minute 5 give "2:05 PM", with the
     * marker taken from the default locale. saveReminder and scheduleAlarm parse this exact text
     * back, so this pattern must stay in step with theirs.
     */
    @Override
    public void onTimeSelected(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        String formatedTime = sdf.format(c.getTime());
        timeInput.setText(formatedTime);
    }

    /**
     * The month is zero-based, as Calendar.set expects, so it is passed through unchanged. The
     * text follows "dd/MMM/yyyy" in the default locale, where MMM is an abbreviated month name;
     * both parse sites read it back with the same pattern.
     */
    @Override
    public void onDateChosen(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year,month,day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
        String formatedDate = sdf.format(c.getTime());
        dateInput.setText(formatedDate);
    }

    /**
     * Asks before deleting. On yes, it rebuilds a PendingIntent with the same target activity and
     * requestCode that scheduleAlarm used. Extras take no part in PendingIntent matching, so this
     * cancels the scheduled alarm; it then deletes the row and closes the screen. On no, the
     * dialog is dismissed and nothing changes.
     */
    public void confirmDelete(final int id, String title)
    {

        String message;

        message=getResources().getString(R.string.delete)+" "+title+" "+getResources().getString(R.string.reminder)+"?";

        AlertDialog.Builder builder = new AlertDialog.Builder(AddReminder.this);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id2) {

                        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(AddReminder.this, AlarmReceiverActivity.class);
                        alarmIntent = PendingIntent.getActivity(AddReminder.this, requestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        alarmManager.cancel(alarmIntent);
                        viewModel.deleteReminder(id);
                        dialog.cancel();
                        finish();


                    }
                });

        builder.setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });

        builder.create().show();
    }


    /**
     * The bound of 10001 yields a value from 0 to 10000 inclusive.
     */
    public int generateRequestCode()
    {
        return new Random().nextInt(10001);
    }

    /**
     * Stores the reminder, then schedules its alarm. Spinner positions are stored, not their
     * labels. Without a date and time nothing is stored and the screen stays open.
     */
    public void saveReminder()
    {

        int selectedTitle = titleSpinner.getSelectedItemPosition();
        String description = descriptionInput.getText().toString();
        int selectedFrequency = frequencySpinner.getSelectedItemPosition();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
        SimpleDateFormat stf = new SimpleDateFormat("h:mm a");

        String txtDate = dateInput.getText().toString();
        String txtTime = timeInput.getText().toString();

        // Only a new reminder gets a fresh request code. An edit keeps the code loaded in
        // onCreate, so its alarm is replaced rather than duplicated.
        if(reminderId == 0)
        {
            try {
                // Both parses run before the insert, so text that fails either pattern (an empty
                // field, for example) throws before anything is stored or any request code is
                // used.
                reminderDate = sdf.parse(txtDate);
                reminderTime = stf.parse(txtTime);
                requestCode = generateRequestCode();
                viewModel.insertReminder(new Reminder(0, requestCode, selectedTitle, description, selectedFrequency, reminderDate, reminderTime));
                Toast.makeText(this, R.string.add_reminder_saved, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                Toast.makeText(this, R.string.add_reminder_setdate, Toast.LENGTH_LONG).show();
                return;
            }
        }
        else
        {
            try {
                reminderDate = sdf.parse(txtDate);
                reminderTime = stf.parse(txtTime);
                // The row is rewritten under the same id and request code it was loaded with.
                viewModel.updateReminder(new Reminder(reminderId, requestCode, selectedTitle, description, selectedFrequency, reminderDate, reminderTime));
                Toast.makeText(this, R.string.add_reminder_saved, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                Toast.makeText(this, R.string.add_reminder_setdate, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // A date or time that does not parse keeps the screen open above. scheduleAlarm parses the
        // fields again on its own.
        scheduleAlarm();

    }

    /**
     * Joins the two field texts with a space and parses them with the combined pattern to get one
     * local date-time in milliseconds. It is called only after a successful save, and it finishes
     * the activity whether or not parsing and scheduling succeed.
     */
    public void scheduleAlarm()
    {

        Date alarmDate;

        String txtDate = dateInput.getText().toString();
        String txtTime = timeInput.getText().toString();

        String dtString = txtDate+" "+txtTime;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy h:mm a");

        try {

            alarmDate = sdf.parse(dtString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(alarmDate);

            alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // The "title" extra carries the spinner's label text, while the database keeps its
            // position. AlarmReceiverActivity displays the "title" and "detail" extras.
            Intent intent = new Intent(AddReminder.this, AlarmReceiverActivity.class);
            //pass data in intent
            intent.putExtra("title",titleSpinner.getSelectedItem().toString());
            intent.putExtra("detail",descriptionInput.getText().toString());
            // The same target and requestCode as an earlier call produce an equal PendingIntent,
            // so set or setRepeating below replaces that alarm instead of adding a second one.
            alarmIntent = PendingIntent.getActivity(AddReminder.this, requestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

            // Frequency positions are: 1 for daily (1000*60*60*24 = 86,400,000 ms), 2 for weekly,
            // and 3 for every 28 days. Any other position, 0 included, fires once, although the
            // Save handler rejects 0 before this point.
            int frequency = frequencySpinner.getSelectedItemPosition();

            if(frequency == 1)
            {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24 , alarmIntent);
            }
            else if(frequency == 2)
            {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
            }
            else if(frequency == 3)
            {
                // The interval is a fixed 28 days, not a calendar month, so the firing day shifts
                // against month dates.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 28, alarmIntent);
            }
            else
            {
                // RTC_WAKEUP uses wall-clock time and wakes the device. A trigger time already in
                // the past fires right away.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }

        }catch (Exception ex){}

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_reminder);

        descriptionInput = (EditText) findViewById(R.id.eddescription);
        dateInput = (EditText) findViewById(R.id.eddate);
        timeInput = (EditText) findViewById(R.id.edtime);
        frequencySpinner = (Spinner) findViewById(R.id.spfrequency);
        titleSpinner = (Spinner) findViewById(R.id.sptitle);
        saveButton = (Button) findViewById(R.id.btsave);

        // The default of 0 applies when the extra is absent, which marks a new reminder.
        reminderId = getIntent().getIntExtra("id",0);
        viewModel = ViewModelProviders.of(this).get(NotesViewModel.class);


        //for custom toolbar
        toolbar=(Toolbar)findViewById(R.id.include);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbarTitle=(TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_reminderbar);

        backButton=(ImageButton) findViewById(R.id.ibback);
        doneButton=(ImageButton) findViewById(R.id.ibdone);

        // This screen saves through its own Save button, so the toolbar's done button is hidden.
        doneButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePickerDialog(v);

            }
        });

        timeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showTimePickerDialog(v);


            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 of either spinner counts as nothing chosen. The title is checked
                // first, so only one message appears per press.
                if(titleSpinner.getSelectedItemPosition() == 0)
                {
                    Toast.makeText(AddReminder.this, R.string.add_reminder_settitle, Toast.LENGTH_LONG).show();
                }
                else if(frequencySpinner.getSelectedItemPosition() == 0)
                {
                    Toast.makeText(AddReminder.this, R.string.add_reminder_setfrequecny, Toast.LENGTH_LONG).show();
                }
               else
                {
                    saveReminder();
                }

            }
        });

        // Prefills an existing reminder. The spinner selections are positions, matching what
        // saveReminder stores. The date and time text must be in the formats the pickers write, or
        // saving fails to parse them.
        if(reminderId !=0)
        {
            int frequency = getIntent().getIntExtra("frequency",0);
            int title = getIntent().getIntExtra("title",0);
            String remDate = getIntent().getStringExtra("remdate");
            String remTime = getIntent().getStringExtra("remtime");
            String details = getIntent().getStringExtra("details");
            requestCode = getIntent().getIntExtra("remid",0);

            titleSpinner.setSelection(title);
            frequencySpinner.setSelection(frequency);
            dateInput.setText(remDate);
            timeInput.setText(remTime);
            descriptionInput.setText(details);

        }

        // for ads
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adManager = new AdManager(this);

        // Premium users get no banner; everyone else loads the request built above.
        if(adManager.isPremium())
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            adView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_reminder, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.delete:
                // Passes the current reminderId, and the title spinner's label for the
                // confirmation message.
                confirmDelete(reminderId,titleSpinner.getSelectedItem().toString());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tints the delete icon with the accent colour. SRC_IN keeps the icon's shape and replaces its
     * colour.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItemDelete = menu.findItem(R.id.delete);
        Drawable drawDelete = getResources().getDrawable(R.drawable.baseline_delete_black_24dp);
        drawDelete.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        menuItemDelete.setIcon(drawDelete);

        return true;
    }

    /**
     * The activity implements DatePickerFragment.DateSelectionListener, and its onDateChosen fills
     * the date field.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * The chosen time arrives through onTimeSelected, which this activity implements.
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }
}
