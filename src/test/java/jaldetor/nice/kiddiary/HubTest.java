/*
 * Tests the launcher's guide switch, the hub's chooser and note list, and the round trip of a
 * preferences set through its file copy.
 */
package jaldetor.nice.kiddiary;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HubTest extends Steps {

    @Test
    public void guideShowsOnFirstStartOnly() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // A first start keeps MainActivity open on the guide; after BStart stores ShowH, a second
        // start finishes at once and goes on to Diary.
        assertFalse(main.isFinishing());
        tap(main.findViewById(R.id.BStart));
        next(main, Diary.class);
        assertEquals(true, stored("AllSettings").get("ShowH"));
        main = open(MainActivity.class, null);
        assertTrue(main.isFinishing());
        next(main, Diary.class);
    }

    @Test
    public void diaryListsTheChosenChildsNotesAndOpensATappedOne() throws Exception {
        // Bob is current after being added last, so the note goes to him, while the chooser lists
        // Ann first because child numbers sort ascending.
        Diary diary = NoteTest.addNote(ChildTest.addChild(ChildTest.addChild(launch(), "Ann"), "Bob"), "Bob's walk", 1);
        Spinner kids = (Spinner) diary.findViewById(R.id.spinnerKids);
        assertEquals("Ann", kids.getItemAtPosition(0));
        // Choosing Ann stores her number 0 and rebuilds a list that is empty.
        kids.setSelection(0);
        idle();
        assertEquals(0, stored("AllSettings").get("MainNumber"));
        ListView notes = (ListView) diary.findViewById(R.id.listNotes);
        assertEquals(0, notes.getCount());
        diary = NoteTest.addNote(diary, "Ann's swim", 2);
        assertEquals("Ann's swim", ((ListView) diary.findViewById(R.id.listNotes)).getItemAtPosition(0));
        ((Spinner) diary.findViewById(R.id.spinnerKids)).setSelection(1);
        idle();
        assertEquals("Bob's walk", ((ListView) diary.findViewById(R.id.listNotes)).getItemAtPosition(0));
        // Bob's walk was the first note made, number 0, which is what tapping its row stores as
        // MainNumberNote.
        NoteShow show = NoteTest.show(diary, 0);
        assertEquals(0, stored("AllSettings").get("MainNumberNote"));
        assertEquals("Bob's walk", text(show, R.id.NTitle));
    }

    @Test
    public void preferencesSurviveTheFileAndOtherClassesAreRefused() throws Exception {
        Diary diary = launch();
        // One value of each type a preferences set can hold.
        prefs("set").edit().putBoolean("b", true).putFloat("f", 1.5f).putInt("i", 7).putLong("l", 8L)
                .putString("s", "text").commit();
        assertTrue(diary.saveSharedPreferencesToFile("set"));
        // Loading replaces the whole set, so the stray key gone disappears and exactly the five
        // saved entries remain.
        prefs("set").edit().clear().putInt("gone", 1).commit();
        assertTrue(diary.loadSharedPreferencesFromFile("set"));
        assertEquals(new HashMap<>(java.util.Map.of("b", true, "f", 1.5f, "i", 7, "l", 8L, "s", "text")), prefs("set").getAll());
        HashMap<String, Object> other = new HashMap<>();
        // A Double is a type preferences cannot hold, so loading this file is refused and leaves
        // the set unchanged, with i still 7; a file that does not exist is refused too.
        other.put("d", 2.5);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(data("set")))) {
            out.writeObject(other);
        }
        assertFalse(diary.loadSharedPreferencesFromFile("set"));
        assertEquals(7, prefs("set").getInt("i", 0));
        assertFalse(diary.loadSharedPreferencesFromFile("missing"));
    }
}
