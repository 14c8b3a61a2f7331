package introspect.christiannotes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a single-choice language dialog. On Yes it stores the chosen index as a language setting
 * in AdManager, together with whether it differs from the choice when the dialog opened. The
 * positive handler maps index 0, 1 and 2 to "1", "2" and "3", and any other index to "4"; No calls
 * ag().
 */
public class LanguageDialogFragment extends com.a.a.b {

    private final String TAG = LanguageDialogFragment.class.getName();
    private int initialLanguage, selectedLanguage;

    AdManager settings;

    public void show(android.support.v4.app.FragmentActivity activity) {
        // Shows a new instance rather than this one, tagged with the class name, so the object
        // this is called on serves only as a launcher.
        new LanguageDialogFragment().show(activity.getSupportFragmentManager(), TAG);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Captured before the list is built, so the Yes handler can compare against it later.
        initialLanguage = ai();

        settings = new AdManager(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.st_select_language))
                .setSingleChoiceItems(ah(), ai(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        d(which);
                    }
                })


                // Set the action buttons
                .setPositiveButton(getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        af();

                        // Read again after af(), so the saved value reflects the row picked while
                        // the dialog was open.
                        selectedLanguage = ai();

                        // For example, opening at index 0 and picking index 2 saves "3" and sets
                        // the changed flag to true; picking 0 again saves "1" with the flag false.
                        switch (selectedLanguage) {
                            case 0:
                                settings.setLanguage("1");
                                break;

                            case 1:
                                settings.setLanguage("2");
                                break;

                            case 2:
                                settings.setLanguage("3");
                                break;

                            default:
                                settings.setLanguage("4");
                                break;
                        }

                        if (initialLanguage != selectedLanguage)
                            settings.setLanguageChanged(true);
                        else
                            settings.setLanguageChanged(false);

                    }
                })
                .setNegativeButton(getString(R.string.no).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        LanguageDialogFragment.this.ag();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
