/*
 * Shows one Bible study note in two text fields, filled from the bstitle, bsdetail and bsid intent
 * extras, and stores it through NotesViewModel. noteId links the screen to its database row. The
 * first save inserts and records the new row's id, so every later save from the done button
 * updates that same row. The back button, done button and fab swap visibility to mark editing and
 * viewing. The menu deletes the note after a yes/no dialog or shares its current text, and the
 * banner ad loads only when AdManager reports no premium.
 */
package introspect.christiannotes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import android.arch.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import introspect.christiannotes.db.BibleStudy;

import java.util.Calendar;
import java.util.Date;

/**
 * Creates, edits, shares or deletes one Bible study note. noteId 0 means a new note. The fab enters
 * editing mode and the done button leaves it.
 */
public class AddBibleStudy extends AppCompatActivity {

    EditText titleInput;
    EditText detailInput;
    FloatingActionButton fab;
    ImageButton doneButton;
    ImageButton backButton;
    Toolbar toolbar;
    TextView toolbarTitle;
    String noteTitle;
    String noteDetail="";
    private NotesViewModel viewModel;
    AdView adView;
    /**
     * Static, so one value is shared by every instance of this screen; each onCreate replaces it
     * with a fresh AdManager.
     */
    public static AdManager adManager;
    /**
     * 0 while the note has no database row; saveNote replaces it with the inserted row's id.
     */
    int noteId=0;


    /**
     * The dialog only asks; the delete runs in the yes handler with the id captured here, and
     * finish follows it, so the screen closes on the removed note. No just dismisses the dialog
     * and keeps the screen.
     */
    public void confirmDelete(final int id, String title)
    {

        String message;

        message=getResources().getString(R.string.delete)+" "+title+" "+getResources().getString(R.string.biblestudy)+"?";

        AlertDialog.Builder builder = new AlertDialog.Builder(AddBibleStudy.this);
        builder.setMessage(message);
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id2) {

                        viewModel.deleteNote(id);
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
     * The subject is the title and the body is the details with a newline before and a blank line
     * after. Any exception while building or launching the chooser is caught and ignored, so the
     * screen just stays as it was.
     */
    public void shareNote(String title, String details)
    {
        try
        {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            String shareBody = "\n"+details+"\n\n";

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.choosedetails)));

        }
        catch (Exception ex){}
    }

    /**
     * The keyboard is hidden through the window token of whichever view holds focus when done is
     * tapped.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard()
    {
        View view = this.getCurrentFocus();

        // The keyboard is requested only if the focused view accepts focus again.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

        }
    }


    /**
     * Reads the fields as they are now. The date is taken fresh on every call, so an update also
     * replaces the stored date with the time of this save.
     */
    public void saveNote()
    {

        String title = titleInput.getText().toString();
        String details = detailInput.getText().toString();
        // generate date
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        if(noteId == 0)
        {
            // The new row's id makes the next save an update.
            try {
                // get() waits for the insert's result. If it throws, noteId keeps 0, so the next
                // save tries another insert instead of an update.
                noteId = viewModel.insertNote(new BibleStudy(0, title, details, date)).get().intValue();
            } catch (Exception ex) {}
        }
        else
        {
            // Same id as the existing row, so its title, details and date are overwritten.
            viewModel.updateNote(new BibleStudy(noteId, title, details, date));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bible_study);

        titleInput=(EditText) findViewById(R.id.edTitle);
        detailInput=(EditText) findViewById(R.id.edDetails);
        fab = (FloatingActionButton)findViewById(R.id.floatingActionButton);

        viewModel = ViewModelProviders.of(this).get(NotesViewModel.class);

        // A missing extra gives null title and detail and noteId 0, which opens an empty new
        // note.
        noteTitle = getIntent().getStringExtra("bstitle");
        noteDetail = getIntent().getStringExtra("bsdetail");
        noteId = getIntent().getIntExtra("bsid",0);

        titleInput.setText(noteTitle);
        detailInput.setText(noteDetail);


        //for custom toolbar
        toolbar=(Toolbar)findViewById(R.id.include);
        setSupportActionBar(toolbar);
        // Navigation uses the layout's own back button, so the toolbar's up arrow stays off.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbarTitle=(TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_biblestudybar);

        backButton=(ImageButton) findViewById(R.id.ibback);
        doneButton=(ImageButton) findViewById(R.id.ibdone);

        // Back starts hidden and appears only after done. The fab hides it again, so back is
        // offered only outside editing.
        backButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty detail only shows a warning. The screen still closes, and nothing is
                // saved here.
                if(detailInput.getText().toString().equals(""))
                {
                    Toast.makeText(AddBibleStudy.this, R.string.empty_detail, Toast.LENGTH_LONG).show();
                }


                finish();

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                doneButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);

                //save to db
                if(detailInput.getText().toString().equals("") || titleInput.getText().toString().equals(""))
                {

                }
                else
                {
                    // Reached only when both title and detail are non-empty. Otherwise leaving
                    // edit mode saves nothing, and a new note keeps noteId 0.
                    saveNote();
                }


            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Depends on a view already holding focus, since showKeyboard works on the current
                // focus.
                showKeyboard();
                doneButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);

            }
        });

        // for ads
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adManager = new AdManager(this);

        // Premium is read from the stored preferences on each creation, so a purchase takes effect
        // the next time this screen opens.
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

        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {


            case R.id.delete:
                // On a new note noteId is 0, which is passed as it stands.
                confirmDelete(noteId,titleInput.getText().toString());
                return true;

            case R.id.share:

                // Shares the fields' current text, including edits that were never saved.
                shareNote(titleInput.getText().toString(),detailInput.getText().toString());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItemShare = menu.findItem(R.id.share);
        // Icons are tinted with the accent color each time the menu is prepared. SRC_IN keeps the
        // icon's shape and replaces its color.
        Drawable drawShare = getResources().getDrawable(R.drawable.baseline_share_black_18dp);
        drawShare.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        menuItemShare.setIcon(drawShare);

        MenuItem menuItemDelete = menu.findItem(R.id.delete);
        Drawable drawDelete = getResources().getDrawable(R.drawable.baseline_delete_black_24dp);
        drawDelete.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        menuItemDelete.setIcon(drawDelete);

        return true;
    }
}
