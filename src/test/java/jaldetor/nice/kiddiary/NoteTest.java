/*
 * Tests the note editor DataNote, the note viewer NoteShow and the hub's note list under
 * Robolectric, and offers the helpers openNewNote, newNote, addNote and show to the other test
 * classes. A note's set is named MyNote<child>_<note>, the child's index AllNotes<child> maps the
 * note number to that name, and a page's photo is photo<child>_<note><page>.png, as the checks on
 * these names show. Without a child the child number is -1, giving names such as MyNote-1_0.
 * Further tests cover unreadable pictures, the locale's date order, the viewer's arrows and its
 * menu links.
 */
package jaldetor.nice.kiddiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoteTest extends Steps {

    /** The view of a page of the note's pager. */
    static View page(FragmentActivity activity, int pager, int position) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so a page is found only once the pager has created it.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }

    static DataNote openNewNote(Diary diary) throws Exception {
        tap(diary.findViewById(R.id.BNewNote));
        return next(diary, DataNote.class);
    }

    /** Fills a new note (date 17/5/2021, star, icon, a photo on page 1, a comment on pages 0 and 2). */
    static DataNote newNote(Diary diary, String title, int icon) throws Exception {
        DataNote note = openNewNote(diary);
        // A height above 0 shows the photo area has been laid out before anything is picked.
        assertTrue(page(note, R.id.Notepager, 0).findViewById(R.id.ImagePhoto).getHeight() > 0);
        type(note, R.id.editNoteTitle, title);
        // Month 4 is May, as DatePickerDialog months count from 0: stored NMonth 4, shown
        // 5/17/2021.
        tap(note.findViewById(R.id.NoteDate));
        ((DatePickerDialog) dialog()).updateDate(2021, 4, 17);
        press(AlertDialog.BUTTON_POSITIVE);
        tap(note.findViewById(R.id.NoteFavorite));
        tap(note.findViewById(R.id.NoteIcon));
        // The icon chooser's images have ids NoteImage<n>, looked up by name, so icon 5 taps
        // NoteImage5.
        tap(dialog().findViewById(note.getResources().getIdentifier("NoteImage" + icon, "id", note.getPackageName())));
        ((EditText) page(note, R.id.Notepager, 0).findViewById(R.id.editComment)).setText(title + " first");
        ((EditText) page(note, R.id.Notepager, 2).findViewById(R.id.editComment)).setText(title + " third");
        pickPhoto(note, page(note, R.id.Notepager, 1).findViewById(R.id.ImagePhoto));
        // Waits until AllSettings holds IsLoadOut 1 after the photo pick, before the caller saves
        // or leaves the note.
        await(() -> prefs("AllSettings").getInt("IsLoadOut", 0) == 1);
        return note;
    }

    static Diary addNote(Diary diary, String title, int icon) throws Exception {
        DataNote note = newNote(diary, title, icon);
        menu(note, R.id.action_done);
        return next(note, Diary.class);
    }

    static NoteShow show(Diary diary, int row) throws Exception {
        ListView list = (ListView) diary.findViewById(R.id.listNotes);
        // The click runs Diary's item listener, which stores the note number and opens NoteShow;
        // rows run from the highest note number down.
        list.performItemClick(list.getChildAt(row), row, row);
        return next(diary, NoteShow.class);
    }

    @Test
    public void newNoteSavesItsFieldsPagesAndPhoto() throws Exception {
        // The first child is 0 and the first note 0, so the note set is MyNote0_0 and the page-1
        // photo photo0_01, and LastNumberNote becomes 1.
        Diary diary = addNote(ChildTest.addChild(launch(), "Ann"), "Walk", 5);
        Map<String, ?> note = stored("MyNote0_0");
        assertEquals("Walk", note.get("NTitle"));
        assertEquals(2021, note.get("NYear"));
        assertEquals(4, note.get("NMonth"));
        assertEquals(17, note.get("NDay"));
        assertEquals(true, note.get("Favorite"));
        assertEquals(5, note.get("icon"));
        assertEquals("Walk first", note.get("text0"));
        assertEquals("Walk third", note.get("text2"));
        assertEquals("photo0_01", note.get("1"));
        assertTrue(data("photo0_01.png").exists());
        assertEquals("MyNote0_0", stored("AllNotes0").get("0"));
        assertEquals(1, stored("AllSettings").get("LastNumberNote"));
        assertEquals("Walk", ((ListView) diary.findViewById(R.id.listNotes)).getItemAtPosition(0));
    }

    @Test
    public void emptyTitleOnlyShowsTheToast() throws Exception {
        DataNote note = newNote(launch(), "", 2);
        // With an empty title Done only shows the toast: after a short wait no screen has started
        // and no note number is used.
        menu(note, R.id.action_done);
        assertEquals(note.getString(R.string.TitleToast), ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        assertNull(shadowOf(note).getNextStartedActivity());
        assertFalse(prefs("AllSettings").contains("LastNumberNote"));
    }

    @Test
    public void cancelledNewNoteLeavesNothingBehind() throws Exception {
        Diary diary = ChildTest.addChild(launch(), "Ann");
        DataNote note = newNote(diary, "Walk", 5);
        // Back drops the new note: its photo file is removed, no note set file is written and the
        // counter is untouched, and the Up item below does the same.
        note.onBackPressed();
        diary = next(note, Diary.class);
        assertFalse(data("photo0_01.png").exists());
        assertFalse(data("MyNote0_0").exists());
        assertFalse(prefs("AllSettings").contains("LastNumberNote"));
        note = newNote(diary, "Run", 3);
        menu(note, android.R.id.home);
        diary = next(note, Diary.class);
        assertFalse(data("MyNote0_0").exists());
        note = openNewNote(diary);
        // A fresh editor starts with empty comments, and the list stays empty.
        assertEquals("", ((EditText) page(note, R.id.Notepager, 0).findViewById(R.id.editComment)).getText().toString());
        assertEquals(0, ((ListView) diary.findViewById(R.id.listNotes)).getCount());
    }

    @Test
    public void noteShowsItsPagesAndPhotoFullScreen() throws Exception {
        NoteShow show = show(addNote(launch(), "Walk", 5), 0);
        assertEquals("Walk", text(show, R.id.NTitle));
        // Month first, as in the default locale.
        assertEquals(show.getString(R.string.DateShow) + " 5/17/2021", text(show, R.id.NDate));
        assertEquals("Walk third", ((TextView) page(show, R.id.Npager, 2).findViewById(R.id.Comment)).getText().toString());
        View photo = page(show, R.id.Npager, 1).findViewById(R.id.Image);
        assertTrue(showsStoredPicture(photo));
        // Tapping the photo opens it in a full-screen dialog, and tapping the full image closes
        // it.
        tap(photo);
        android.app.Dialog full = dialog();
        assertTrue(full.isShowing());
        assertTrue(showsStoredPicture(full.findViewById(R.id.FullImage)));
        tap(full.findViewById(R.id.FullImage));
        assertFalse(full.isShowing());
    }

    @Test
    public void editedNoteIsSavedAndShown() throws Exception {
        // Without a child the note is number 0 of child -1, stored as MyNote-1_0.
        NoteShow show = show(addNote(launch(), "Walk", 5), 0);
        tap(show.findViewById(R.id.editNoteS));
        DataNote note = next(show, DataNote.class);
        assertEquals("Walk", text(note, R.id.editNoteTitle));
        assertEquals(" 5/17/2021", text(note, R.id.ShowDate));
        assertEquals(R.drawable.starfull, shadowOf(((android.widget.ImageView) note.findViewById(R.id.NoteFavorite)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.image_5, shadowOf(((android.widget.ImageView) note.findViewById(R.id.NoteIcon)).getDrawable()).getCreatedFromResId());
        // Saving an edit goes back to NoteShow, keeps untouched page text and uses no new note
        // number.
        type(note, R.id.editNoteTitle, "Long walk");
        menu(note, R.id.action_done);
        show = next(note, NoteShow.class);
        assertEquals("Long walk", text(show, R.id.NTitle));
        assertEquals("Walk first", stored("MyNote-1_0").get("text0"));
        assertEquals(1, stored("AllSettings").get("LastNumberNote"));
    }

    @Test
    public void deletedNoteLeavesTheIndex() throws Exception {
        // Walk is note 0 and Swim note 1, and the list runs highest first, so row 0 opens Swim.
        NoteShow show = show(addNote(addNote(launch(), "Walk", 5), "Swim", 6), 0);
        tap(show.findViewById(R.id.editNoteS));
        DataNote note = next(show, DataNote.class);
        // A second photo on page 3 gives photo-1_13 next to photo-1_11 from page 1.
        pickPhoto(note, page(note, R.id.Notepager, 3).findViewById(R.id.ImagePhoto));
        await(() -> prefs("AllSettings").getInt("IsLoadOut", 0) == 1);
        menu(note, R.id.action_delete);
        press(AlertDialog.BUTTON_NEGATIVE);
        Diary diary = next(note, Diary.class);
        // Deleting note 1 removes its index entry, its set file and both photos, leaving Walk
        // alone in the list.
        assertEquals(java.util.Collections.singleton("0"), stored("AllNotes-1").keySet());
        assertFalse(data("MyNote-1_1").exists());
        assertFalse(data("photo-1_11.png").exists());
        assertFalse(data("photo-1_13.png").exists());
        assertEquals(1, ((ListView) diary.findViewById(R.id.listNotes)).getCount());
    }

    /** The gallery's answer cannot be read, as when the picture is gone or broken. */
    @Implements(MediaStore.Images.Media.class)
    public static class UnreadablePictures {
        /**
         * Replaces MediaStore.Images.Media.getBitmap so every picked picture fails to load.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri picture) throws IOException {
            throw new FileNotFoundException(picture.toString());
        }
    }

    @Test
    @Config(shadows = UnreadablePictures.class)
    public void unreadablePickedPictureLeavesThePageAsItWas() throws Exception {
        DataNote note = openNewNote(launch());
        View photo = page(note, R.id.Notepager, 1).findViewById(R.id.ImagePhoto);
        // The failed read leaves no picture on the page and IsLoadIn at 0.
        pickPhoto(note, photo);
        assertFalse(showsStoredPicture(photo));
        assertEquals(0, prefs("AllSettings").getInt("IsLoadIn", 0));
    }

    /** Sets the next child and note numbers, as saved notes and children leave them. */
    static void counters(Diary diary, int lastNumber, int lastNumberNote) {
        // Written to the live set and mirrored to its file, since the screens restore AllSettings
        // from that file.
        prefs("AllSettings").edit().putInt("LastNumber", lastNumber).putInt("LastNumberNote", lastNumberNote).commit();
        diary.saveSharedPreferencesToFile("AllSettings");
    }

    @Test
    public void notesOfChildrenWhoseNumbersJoinAlikeStaySeparate() throws Exception {
        Diary diary = launch();
        // Ann becomes child 1 with note 12 and Bob child 11 with note 2; joined without the
        // underscore both would read 112, so MyNote1_12 and MyNote11_2 keep the two notes apart.
        counters(diary, 1, 12);
        diary = addNote(ChildTest.addChild(diary, "Ann"), "Walk", 5);
        counters(diary, 11, 2);
        diary = addNote(ChildTest.addChild(diary, "Bob"), "Swim", 6);
        ((android.widget.Spinner) diary.findViewById(R.id.spinnerKids)).setSelection(0);
        idle();
        NoteShow show = show(diary, 0);
        assertEquals("Walk", text(show, R.id.NTitle));
        assertEquals("Walk first", ((TextView) page(show, R.id.Npager, 0).findViewById(R.id.Comment)).getText().toString());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void datesShowDayFirstWhereTheLocaleWritesThemSo() throws Exception {
        // Under en-GB the date format puts the day first, so dates show day/month: 9/3/2020 for
        // the birthday and 17/5/2021 for the note.
        DataChild child = ChildTest.editChild(ChildTest.addChild(launch(), "Ann"));
        assertEquals(child.getString(R.string.DateAccept) + " 9/3/2020", text(child, R.id.textBirthday));
        menu(child, android.R.id.home);
        NoteShow show = show(addNote(next(child, Diary.class), "Walk", 5), 0);
        assertEquals(show.getString(R.string.DateShow) + " 17/5/2021", text(show, R.id.NDate));
        tap(show.findViewById(R.id.editNoteS));
        assertEquals(" 17/5/2021", text(next(show, DataNote.class), R.id.ShowDate));
    }

    static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // Built through onCreatePanelMenu on a RoboMenu so the test can read each item's
        // visibility.
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void arrowsOpenNeighboursAndHideAtTheEnds() throws Exception {
        // Notes A, B and C get numbers 0, 1 and 2 and list as C, B, A, so row 1 opens B with both
        // arrows shown.
        Diary diary = addNote(addNote(addNote(launch(), "A", 1), "B", 2), "C", 3);
        NoteShow show = show(diary, 1);
        assertEquals("B", text(show, R.id.NTitle));
        Menu menu = optionsMenu(show);
        assertTrue(menu.findItem(R.id.action_previous).isVisible());
        assertTrue(menu.findItem(R.id.action_next).isVisible());
        // Previous opens the higher number, C, stored as MainNumberNote 2, where previous is
        // hidden; next twice goes down through B to A, where next is hidden.
        menu(show, R.id.action_previous);
        NoteShow higher = next(show, NoteShow.class);
        assertEquals("C", text(higher, R.id.NTitle));
        assertFalse(optionsMenu(higher).findItem(R.id.action_previous).isVisible());
        assertEquals(2, stored("AllSettings").get("MainNumberNote"));
        menu(higher, R.id.action_next);
        menu(next(higher, NoteShow.class), R.id.action_next);
        NoteShow lowest = next(show, NoteShow.class);
        assertEquals("A", text(lowest, R.id.NTitle));
        assertFalse(optionsMenu(lowest).findItem(R.id.action_next).isVisible());
        assertTrue(optionsMenu(lowest).findItem(R.id.action_previous).isVisible());
    }

    @Test
    public void menuLinksAndGuide() throws Exception {
        NoteShow show = show(addNote(launch(), "Walk", 5), 0);
        // Rate and get_full each start a view intent for a store page; get_full also logs the
        // event Menu with the parameter Menu=GetFull, as FlurrySet keys the value by the event
        // name.
        menu(show, R.id.rate);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=jaldetor.nice.kiddiary"), viewed(show));
        menu(show, R.id.get_full);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=jaldetor.nice.kiddiarypro"), viewed(show));
        assertEquals("Menu {Menu=GetFull}", ShadowLog.getLogsForTag("FlurryAgent").get(ShadowLog.getLogsForTag("FlurryAgent").size() - 1).msg);
        // The guide item stores ShowH false and opens MainActivity, which then stays on the guide.
        menu(show, R.id.guide);
        assertEquals(false, stored("AllSettings").get("ShowH"));
        MainActivity main = next(show, MainActivity.class);
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.BStart));
    }

    static Uri viewed(Activity activity) throws Exception {
        // The last started intent must be a view intent, and its data URI is returned.
        Intent intent = started(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }
}
