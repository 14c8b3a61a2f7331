package introspect.christiannotes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.an;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import introspect.christiannotes.db.BibleStudy;

/**
 * Screen listing Bible study notes. The background layout shows only while the observed list is
 * empty.
 */
public class BibleStudyFragment extends android.support.v4.app.i {

    Toolbar toolbar;
    TextView titleView;
    ImageButton adButton;
    public static AdManager settings;
    private NotesViewModel nvm;

    /**
     * Only the positive choice starts PremiumUpgrade. The other choice is given no listener.
     */
    public static void showPremiumDialog(final Context context) {

        new android.support.v7.app.b.a(context).a(R.string.alert_title).b(R.string.ad_title).a(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                context.startActivity(new Intent(context, PremiumUpgrade.class));
            }
        }).b(R.string.no, null).c();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bible_study, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((android.support.v7.app.c) p()).a(toolbar);
        ((android.support.v7.app.c) p()).h().a(false);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_biblestudybar);

        adButton = (ImageButton) toolbar.findViewById(R.id.ibad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPremiumDialog(n());
            }
        });

        // settings is static, so each build of this view replaces the instance seen by every other
        // reader of BibleStudyFragment.settings.
        settings = new AdManager(n());
        // Premium users never see the upgrade button. Otherwise the button keeps the visibility
        // from its layout.
        if (settings.isPremium())
            adButton.setVisibility(View.GONE);

        RecyclerView rvNotes = (RecyclerView) view.findViewById(R.id.biblestudyrecyclerview);
        final RelativeLayout rllayout = (RelativeLayout) view.findViewById(R.id.background);

        final NoteClickListener listener = new NoteClickListener() {

            @Override
            public void onNoteClick(View v, int p, int id, String t, String cn) {

                // Unlike the add menu action, a note click passes the clicked note's id, title and
                // detail as extras.
                Intent i = new Intent(n(), AddBibleStudy.class);
                i.putExtra("bsid", id);
                i.putExtra("bstitle", t);
                i.putExtra("bsdetail", cn);
                a(i);
            }
        };

        final NotesAdapter adapter = new NotesAdapter(n(), listener);
        LinearLayoutManager llm = new LinearLayoutManager(n());
        rvNotes.setAdapter(adapter);
        rvNotes.setLayoutManager(llm);

        an dividerItemDecoration = new an(rvNotes.getContext(),
                llm.g());
        rvNotes.a(dividerItemDecoration);

        nvm = android.arch.lifecycle.u.a(this).a(NotesViewModel.class);
        nvm.getNotes().a(this, new android.arch.lifecycle.o<List<BibleStudy>>() {
            @Override
            public void a(final List<BibleStudy> notes) {
                // Every emitted list replaces the adapter's notes. A size of 0 shows the
                // background layout, and any other size hides it.
                int x = notes.size();
                if (x == 0)
                    rllayout.setVisibility(View.VISIBLE);
                else
                    rllayout.setVisibility(View.GONE);
                adapter.setNotes(notes);
            }
        });

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.a(menu, inflater);
    }

    @Override
    public boolean a(MenuItem item) {
        int id = item.getItemId();

        // The add action opens AddBibleStudy with no extras. Any other item falls through to the
        // superclass.
        if (id == R.id.add) {
            Intent i = new Intent(n(), AddBibleStudy.class);
            a(i);
            return true;
        }

        return super.a(item);
    }
}
