/*
 * Drives the child editor through the hub under Robolectric: adding full profiles, saving a new
 * child twice, editing, deleting and leaving without saving. The static helpers newChild, addChild
 * and editChild are shared with the other test classes, and each returns the screen that follows
 * its last step. Checks read the saved sets, namely each child's set named by its number, BaseKids
 * and AllSettings, and files of the data folder.
 */
package jaldetor.nice.kiddiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.Spinner;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChildTest extends Steps {

    static DataChild newChild(Diary diary) throws Exception {
        tap(diary.findViewById(R.id.BNewChild));
        return next(diary, DataChild.class);
    }

    /** Fills every field of a new child's profile and saves it with Done. */
    static Diary addChild(Diary diary, String name) throws Exception {
        DataChild child = newChild(diary);
        type(child, R.id.editName, name);
        type(child, R.id.editSName, name + " Second");
        type(child, R.id.editColorE, "green");
        ((Spinner) child.findViewById(R.id.spinnerSex)).setSelection(1);
        ((Spinner) child.findViewById(R.id.spinnerMeas)).setSelection(0);
        idle();
        // DatePickerDialog months count from 0, so updateDate(2020, 2, 9) is 9 March 2020, stored
        // as myMonth 2.
        tap(child.findViewById(R.id.SBirthday));
        ((DatePickerDialog) dialog()).updateDate(2020, 2, 9);
        press(AlertDialog.BUTTON_POSITIVE);
        tap(child.findViewById(R.id.STime));
        ((TimePickerDialog) dialog()).updateTime(9, 5);
        press(AlertDialog.BUTTON_POSITIVE);
        // The two wheels give the whole part and the hundredths: items 3 and 7 make weight 3.07,
        // and for height 50 and 25 make 50.25.
        tap(child.findViewById(R.id.Bweight));
        ((WheelView) dialog().findViewById(R.id.before)).setCurrentItem(3);
        ((WheelView) dialog().findViewById(R.id.after)).setCurrentItem(7);
        press(AlertDialog.BUTTON_POSITIVE);
        tap(child.findViewById(R.id.Bheight));
        ((WheelView) dialog().findViewById(R.id.before)).setCurrentItem(50);
        ((WheelView) dialog().findViewById(R.id.after)).setCurrentItem(25);
        press(AlertDialog.BUTTON_POSITIVE);
        pickPhoto(child, child.findViewById(R.id.avatar));
        // Done saves the profile and returns to Diary.
        menu(child, R.id.action_done);
        return next(child, Diary.class);
    }

    @Test
    public void addChildSavesProfileAndCounters() throws Exception {
        // Ann takes child number 0 and Bob 1, so LastNumber ends at 2, the next number to hand
        // out, and Bob, saved last, is the current child.
        Diary diary = addChild(addChild(launch(), "Ann"), "Bob");
        Map<String, ?> bob = stored("1");
        assertEquals("Bob", bob.get("Name"));
        assertEquals("Bob Second", bob.get("SecondName"));
        assertEquals("green", bob.get("ColorEye"));
        assertEquals(1, bob.get("ResultSex"));
        assertEquals(0, bob.get("ResultMeas"));
        assertEquals(2020, bob.get("myYear"));
        assertEquals(2, bob.get("myMonth"));
        assertEquals(9, bob.get("myDay"));
        assertEquals(9, bob.get("myHour"));
        assertEquals(5, bob.get("myMinute"));
        // Compared within 0.001 because the weight and height are read back as floats.
        assertEquals(3.07f, (Float) bob.get("weight0"), 0.001f);
        assertEquals(50.25f, (Float) bob.get("height0"), 0.001f);
        // BaseKids maps each child number to itself as a string.
        assertEquals("1", stored("BaseKids").get("1"));
        assertEquals(1, stored("AllSettings").get("MainNumber"));
        assertEquals(2, stored("AllSettings").get("LastNumber"));
        // Each child's picture is stored as avatar<number>.png.
        assertTrue(data("avatar0.png").exists());
        assertTrue(data("avatar1.png").exists());
        assertEquals("Bob", ((Spinner) diary.findViewById(R.id.spinnerKids)).getSelectedItem());
    }

    @Test
    public void savingANewChildAgainAfterGoingBackKeepsOneChild() throws Exception {
        DataChild child = newChild(launch());
        type(child, R.id.editName, "Ann");
        menu(child, R.id.action_done);
        next(child, Diary.class);
        // Restarting the editor that already saved Ann and saving again must reuse number 0: one
        // BaseKids key, the new name, and LastNumber still 1.
        controllers.get(child).restart().resume();
        idle();
        type(child, R.id.editName, "Anna");
        menu(child, R.id.action_done);
        next(child, Diary.class);
        assertEquals(java.util.Collections.singleton("0"), stored("BaseKids").keySet());
        assertEquals("Anna", stored("0").get("Name"));
        assertEquals(0, stored("AllSettings").get("MainNumber"));
        assertEquals(1, stored("AllSettings").get("LastNumber"));
    }

    static DataChild editChild(Diary diary) throws Exception {
        tap(diary.findViewById(R.id.BEditChild));
        return next(diary, DataChild.class);
    }

    @Test
    public void editChildShowsSavedValuesAndKeepsThemForEmptyFields() throws Exception {
        DataChild child = editChild(addChild(addChild(launch(), "Ann"), "Bob"));
        assertEquals("Bob", text(child, R.id.editName));
        assertEquals("Bob Second", text(child, R.id.editSName));
        assertEquals("green", text(child, R.id.editColorE));
        assertEquals(1, ((Spinner) child.findViewById(R.id.spinnerSex)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) child.findViewById(R.id.spinnerMeas)).getSelectedItemPosition());
        // Month index 2 shows as 3, month before day in the default locale, and minutes are padded
        // to two digits, as in 9:05.
        assertEquals(child.getString(R.string.DateAccept) + " 3/9/2020", text(child, R.id.textBirthday));
        assertEquals(child.getString(R.string.TimeAccept) + " 9:05", text(child, R.id.textTime));
        assertEquals("Weight: 3.07", text(child, R.id.WeightText));
        assertEquals("Height: 50.25", text(child, R.id.HeightText));
        assertTrue(showsStoredPicture(child.findViewById(R.id.avatar)));
        // An emptied name keeps the saved one while a new eye colour replaces the old, and editing
        // hands out no new number, so LastNumber stays 2.
        type(child, R.id.editName, "");
        type(child, R.id.editColorE, "brown");
        menu(child, R.id.action_done);
        next(child, Diary.class);
        assertEquals("Bob", stored("1").get("Name"));
        assertEquals("brown", stored("1").get("ColorEye"));
        assertEquals(2, stored("AllSettings").get("LastNumber"));
    }

    @Test
    public void deleteChildMovesToARemainingChildThenToNone() throws Exception {
        DataChild child = editChild(addChild(addChild(launch(), "Ann"), "Bob"));
        menu(child, R.id.action_delete);
        // In this delete dialog the negative button carries out the deletion.
        press(AlertDialog.BUTTON_NEGATIVE);
        Diary diary = next(child, Diary.class);
        // Deleting Bob empties his set both in its file copy and in the live preferences, removes
        // his avatar and makes Ann, the remaining child, current.
        assertTrue(stored("1").isEmpty());
        assertEquals(0, prefs("1").getAll().size());
        assertFalse(stored("BaseKids").containsKey("1"));
        assertEquals(0, stored("AllSettings").get("MainNumber"));
        assertFalse(data("avatar1.png").exists());
        assertEquals("Ann", ((Spinner) diary.findViewById(R.id.spinnerKids)).getSelectedItem());
        child = editChild(diary);
        menu(child, R.id.action_delete);
        press(AlertDialog.BUTTON_NEGATIVE);
        next(child, Diary.class);
        // With no children left, MainNumber falls back to -1.
        assertEquals(-1, stored("AllSettings").get("MainNumber"));
        assertTrue(stored("BaseKids").isEmpty());
    }

    @Test
    public void cancelAndUpStoreNothing() throws Exception {
        DataChild child = newChild(launch());
        type(child, R.id.editName, "Ann");
        // Cancel and Up (android.R.id.home) both return to Diary: no child is registered, no
        // number is used and no file for child 0 appears.
        tap(child.findViewById(R.id.BCancel));
        next(child, Diary.class);
        menu(child, android.R.id.home);
        next(child, Diary.class);
        assertTrue(prefs("BaseKids").getAll().isEmpty());
        assertFalse(prefs("AllSettings").contains("LastNumber"));
        assertFalse(data("0").exists());
    }
}
