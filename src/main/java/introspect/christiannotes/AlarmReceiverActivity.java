/*
 * Full-screen alert opened by the PendingIntent that AddReminder schedules. It shows the "title"
 * and "detail" extras, vibrates once, and closes when Done is pressed.
 */
package introspect.christiannotes;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class AlarmReceiverActivity extends AppCompatActivity {

    Button doneButton;
    TextView titleView;
    TextView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // These flags let the alert appear over the lock screen, dismiss the keyguard and turn the
        // display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.alarm_receiver);

        doneButton = (Button) findViewById(R.id.btdone);
        titleView = (TextView) findViewById(R.id.tvtitle);
        detailView = (TextView) findViewById(R.id.tvdetail);

        String title = getIntent().getStringExtra("title");
        String detail = getIntent().getStringExtra("detail");

        titleView.setText(title);
        detailView.setText(detail);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A single vibration of 1000 ms, or one second.
        vibrator.vibrate(1000);

    }




}
