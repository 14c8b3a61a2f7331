package introspect.christiannotes;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.Date;

/**
 * Exports the app database to a folder on external storage and imports it back, both only after
 * the storage permissions are granted.
 */
public class ImpExpData extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    Button exportButton, importButton;
    TextView exportDateView, pathView;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageButton backButton, doneButton;
    String dbName = "christiannotes";
    String folderName = "ChristianNotes";
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    AdManager prefs;
    private View rootView;
    /**
     * 0 means export, any other value import. It is set before readStorage so the permission
     * callback resumes the right action.
     */
    int pendingAction = 0;

    /* Checks the Storage Permissions */
    private void requestStoragePermission() {
        // For example if the user has previously denied the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(rootView, R.string.permission_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 0 must match the check in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(ImpExpData.this, permissions, 0);
                        }
                    })
                    .show();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, permissions,
                    0 /* some request code*/);
        }
    }

    /* Copies an existing database to the phone */
    private void importDatabase() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            // If external storage cannot be written, import does nothing and shows no message.
            if (sd.canWrite()) {
                String  currentDBPath = getDatabasePath(dbName).getAbsolutePath();
                // After an export folderName holds the full path, so only its last part is used.
                String backupDBPath = new File(folderName).getName()+File.separator+dbName+".db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(Environment.getExternalStorageDirectory() + "/" + backupDBPath);

                // Opening dst empties the live database file before the copy, so import replaces
                // the whole database. Both channels close on every path.
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    // Copies src.size() bytes to position 0 of the database file.
                    dst.transferFrom(src, 0, src.size());
                }
                Toast.makeText(this, R.string.success, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure shows the exception text to the user.
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();

        }
    }

    /* Saves the existing database to the phone */
    private void exportDatabase() {
        try {
            String inFileName = getDatabasePath(dbName).getAbsolutePath();
            File dbFile = new File(inFileName);

            // folderName here is the full folder path set by exportData just before.
            String outFileName = folderName+ File.separator+dbName+".db";
            //Open the empty db as the output stream; both streams close on every path
            try (FileInputStream fis = new FileInputStream(dbFile);
                 OutputStream output = new FileOutputStream(outFileName)) {

                //Transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which also ends the loop.
                while ((length = fis.read(buffer))>0){
                    output.write(buffer, 0, length);
                }
                output.flush();
            }
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            Date date = new Date();
            String exportdate = dateFormat.format(date);
            // The date is saved and shown at once.
            prefs.setExportDate(exportdate);
            exportDateView.setText(exportdate);
            // onCreate shows the stored path the next time the screen opens.
            prefs.setExportPath(outFileName);
            Toast.makeText(this, R.string.success, Toast.LENGTH_LONG).show();
            // A backup now exists, so import becomes available.
            importButton.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            // Export failed: the exception text is shown, as import does.
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /* Declares the folder and filenames */
    public void exportData() {
        boolean success = true;
        // Creates the folder if missing; if that fails, a short toast appears and nothing is
        // exported.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "ChristianNotes");
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {
            folderName = folder.getPath();
            folder = new File(folderName);
            if (!folder.exists()) success = folder.mkdirs();
            if(success) {
                exportDatabase();
            }
        } else {
            Toast.makeText(this, "Not create folder", Toast.LENGTH_SHORT).show();
        }

    }

    /* Shows a warning before importing the database */
    public void showImportWarning(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.importwarning));

        // The dialog can be dismissed with back, which imports nothing.
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Import runs on the UI thread before the dialog closes.
                importDatabase();
                dialog.cancel();

            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_ex_data);

        rootView = findViewById(R.id.sample_main_layout);
        exportDateView = (TextView) findViewById(R.id.tvexportdate);
        pathView = (TextView) findViewById(R.id.tvpath);
        exportButton = (Button) findViewById(R.id.btexport);
        importButton = (Button) findViewById(R.id.btimport);

        toolbar = (Toolbar) findViewById(R.id.include);

        // Get the setting data
        prefs = new AdManager(this);
        exportDateView.setText(prefs.getExportDate());

        // Hide Import button is the database was never saved
        if (prefs.getExportDate().equalsIgnoreCase("")) importButton.setVisibility(View.GONE);

        // Show the folder and filename if the database was saved before
        if (!prefs.getExportPath().equalsIgnoreCase(""))
            pathView.setText(prefs.getExportPath());

        // Set up the toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_importexport);

        backButton = (ImageButton) findViewById(R.id.ibback);
        doneButton = (ImageButton) findViewById(R.id.ibdone);
        doneButton.setVisibility(View.GONE);

        // Go back to the previous Activity/Fragment
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        /* Exports the database */
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before readStorage so a permission prompt can resume the export.
                pendingAction = 0;
                readStorage(view);
            }
        });

        /* Imports the database */
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before readStorage so a permission prompt can resume the import.
                pendingAction = 1;
                readStorage(view);
            }
        });

    }

    /* Handles results for permission checks */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Check if the required permissions have been granted
            if (PermissionHelper.allGranted(grantResults)) {

                Snackbar.make(rootView, R.string.permision_available, Snackbar.LENGTH_SHORT)
                        .show();
                // Resumes the action chosen before the permission request.
                if (pendingAction==0) exportData();
                else showImportWarning();
            } else {
                Snackbar.make(rootView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /* Checks if read permissions has been granted or request permissions from the user */
    public void readStorage(View view) {
        // Check if the storage permissions have been granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 0) exportData();
            else showImportWarning();
        } else {
            requestStoragePermission();

        }
    }

}
