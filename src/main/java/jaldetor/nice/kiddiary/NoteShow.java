/*
 * Activity that shows one diary note: its title, its date, and a five-page pager of
 * NoteFragmentShow pages with a circle indicator. It reads MainNumber and MainNumberNote from
 * AllSettings. It then restores and opens AllNotes<MainNumber>, whose keys are note numbers, and
 * MyNote<MainNumber>_<MainNumberNote>, which holds the note's fields. The menu moves between notes
 * by writing a new MainNumberNote to AllSettings and starting a fresh NoteShow. The pages read the
 * same AllSettings keys, so they load that same note.
 */
package jaldetor.nice.kiddiary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

public class NoteShow extends Resourse {
    PagerAdapter pagerAdapterN;
    ViewPager pagerN;
    CirclePageIndicator mIndicatorN;
    /**
     * Every note shows exactly five pages, whether or not each has a photo or text.
     */
    final int PAGE_COUNT = 5;
    /**
     * Pages within two of the current one are kept alive; from the middle page, all five are
     * retained.
     */
    final int PAGE_Y_SEE = 2;
    ProgressDialog dialogE;

    String NameAllSettings = "AllSettings";
    SharedPreferences AllSettings;
    SharedPreferences.Editor Aeditor;

    SharedPreferences AllNotes;
    SharedPreferences.Editor AllNoteseditor;

    SharedPreferences myNote;
    SharedPreferences.Editor MNeditor;

    /**
     * These defaults are replaced in onCreate by the note's values, or by 0 when a key is missing.
     */
    int NoteMonth = 1;
    int NoteYear = 2014;
    int NoteDay = 9;

    TextView NDate, NTitle;
    ImageView Nedit;

    int MainNumber = -1;
    int MainNumberNote = -1;
    int LastNumberNote = 0;
    String NameAllNotes = "-1";
    String NameMyNote = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_show);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NTitle = (TextView) findViewById(R.id.NTitle);
        NDate = (TextView) findViewById(R.id.NDate);
        Nedit = (ImageView) findViewById(R.id.editNoteS);

        AllSettings = getSharedPreferences(NameAllSettings, Context.MODE_PRIVATE);
        Aeditor = AllSettings.edit();
        if (AllSettings.contains("MainNumber")) {
            MainNumber = AllSettings.getInt("MainNumber", 999);
        }
        if (AllSettings.contains("MainNumberNote")) {
            MainNumberNote = AllSettings.getInt("MainNumberNote", 999);
            Log.d("place", "считывается открываем" + MainNumberNote);
        }
        if (AllSettings.contains("LastNumberNote")) {
            LastNumberNote = AllSettings.getInt("LastNumberNote", 999);
        }
        // The note index is per MainNumber. For MainNumber 1 it is "AllNotes1", and the note is
        // "MyNote1_23" when MainNumberNote is 23.
        NameAllNotes = "AllNotes" + String.valueOf(MainNumber);
        loadSharedPreferencesFromFile(NameAllNotes);
        AllNotes = getSharedPreferences(NameAllNotes, Context.MODE_PRIVATE);
        AllNoteseditor = AllNotes.edit();

        NameMyNote = "MyNote" + String.valueOf(MainNumber) + "_" + String.valueOf(MainNumberNote);
        loadSharedPreferencesFromFile(NameMyNote);
        myNote = getSharedPreferences(NameMyNote, Context.MODE_PRIVATE);
        MNeditor = myNote.edit();

        // NMonth is stored zero-based, so one is added for display. With NMonth 0, NDay 9 and
        // NYear 2014, the date reads 9/1/2014 day-first, or 1/9/2014 otherwise.
        NoteMonth = myNote.getInt("NMonth", 0);
        NoteDay = myNote.getInt("NDay", 0);
        NoteYear = myNote.getInt("NYear", 0);
        NTitle.setText(myNote.getString("NTitle", ""));

        int SMonth = NoteMonth + 1;
        if (isDayFirst()) {
            NDate.setText(getString(R.string.DateShow) + " " + NoteDay + "/" + SMonth + "/" + NoteYear);
        } else {
            NDate.setText(getString(R.string.DateShow) + " " + SMonth + "/" + NoteDay + "/" + NoteYear);
        }


        // The adapter uses the support fragment manager, which matches the support
        // FragmentPagerAdapter below.
        pagerAdapterN = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pagerN = (ViewPager) findViewById(R.id.Npager);
        pagerN.setAdapter(pagerAdapterN);
        pagerN.setOffscreenPageLimit(PAGE_Y_SEE);
        mIndicatorN = (CirclePageIndicator)findViewById(R.id.Nindicator);
        mIndicatorN.setViewPager(pagerN);
        mIndicatorN.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The intent carries no extras. The progress dialog shown before starting it is cancelled
        // in onStop.
        final Intent intentE = new Intent(this, DataNote.class);
        Nedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();
                startActivity(intentE);
            }
        });
    }

    public void showProgress() {
        dialogE = ProgressDialog.show(this, "",
                getString(R.string.Loading), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every key in AllNotes must parse as an integer, or Integer.valueOf throws. With keys 3,
        // 7 and 12 and current note 12, "previous" is hidden and "next" is shown. With an empty
        // AllNotes, Max is 0 and Min is 99999999.
        String AllNotesArr[] = AllNotes.getAll().keySet().toArray(new String[0]);
        int Max = 0, Min = 99999999;
        for (int i = 0; i < AllNotesArr.length; i++) {
            if (Integer.valueOf(AllNotesArr[i]) > Max) {
                Max = Integer.valueOf(AllNotesArr[i]);
            }
            if (Integer.valueOf(AllNotesArr[i]) < Min) {
                Min = Integer.valueOf(AllNotesArr[i]);
            }
        }
        getSupportMenuInflater().inflate(R.menu.note_show, menu);
        Log.d("lan", "1" + Max + "  " + MainNumberNote);
        if (Max <= MainNumberNote) {
            Log.d("lan", "2" + Max + "  " + MainNumberNote);
            menu.findItem(R.id.action_previous).setVisible(false);
        }
        if (MainNumberNote <= Min) {
            menu.findItem(R.id.action_next).setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intentB = new Intent(this, Diary.class);
                startActivity(intentB);
                break;

            // "Previous" steps MainNumberNote upward until AllNotes contains it, up to a million
            // steps. From 7 with keys 3, 7 and 12, it tries 8 through 12 and stops at 12. The new
            // number is committed and saved only on a hit, and the new NoteShow rereads it from
            // AllSettings.
            case R.id.action_previous:
                for (int i = 0; i < 1000000; i++) {
                    MainNumberNote = MainNumberNote + 1;
                    if (AllNotes.contains(String.valueOf(MainNumberNote))) {
                        Aeditor.putInt("MainNumberNote", MainNumberNote);
                        Aeditor.commit();
                        saveSharedPreferencesToFile(NameAllSettings);
                        break;
                    }
                }
                Intent intentN = new Intent(this, NoteShow.class);
                startActivity(intentN);
                break;

            // The mirror of the case above: it steps downward and, from 7, would stop at 3.
            case R.id.action_next:
                for (int i = 0; i < 1000000; i++) {
                    MainNumberNote = MainNumberNote - 1;
                    if (AllNotes.contains(String.valueOf(MainNumberNote))) {
                        Aeditor.putInt("MainNumberNote", MainNumberNote);
                        Aeditor.commit();
                        saveSharedPreferencesToFile(NameAllSettings);
                        break;
                    }
                }
                Intent intentM = new Intent(this, NoteShow.class);
                startActivity(intentM);
                break;

            // ShowH is set to false and saved to file before MainActivity starts.
            case R.id.guide:
                FlurrySet("Menu", "Guide");
                Aeditor.putBoolean("ShowH", false);
                Aeditor.commit();
                saveSharedPreferencesToFile(NameAllSettings);
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                break;
            case R.id.rate:
                FlurrySet("Menu", "Rate");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jaldetor.nice.kiddiary"));
                startActivity(browserIntent);
                break;
            case R.id.get_full:
                FlurrySet("Menu", "GetFull");
                Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jaldetor.nice.kiddiarypro"));
                startActivity(browserIntent1);
                break;
            default:
                break;
        }
        // Every case, including home and navigation, also falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
    }

    @Override
    protected void onStop() {
        // The progress dialog from showProgress is cancelled here so it does not outlive this screen.
        if (dialogE != null) {
            dialogE.cancel();
        }
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A new page is created for a position only when the fragment manager does not already
         * hold one; the position becomes the page's pageNumber.
         */
        @Override
        public Fragment getItem(int position) {
            return NoteFragmentShow.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

}
