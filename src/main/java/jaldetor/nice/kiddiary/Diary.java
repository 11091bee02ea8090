/*
 * Builds the hub from three kinds of preferences sets: AllSettings holds the current child number
 * as MainNumber, BaseKids has one key per child number, and each child's own set, named by its
 * number, gives the chooser's label. Every set is restored from its file copy before it is opened.
 * Every change to AllSettings is committed and then written back to that file. Choosing a child
 * stores its number and rebuilds the note list from that child's AllNotes<number> set, whose
 * values name each note's own set, and tapping a note stores its number as MainNumberNote before
 * NoteShow starts.
 */
package jaldetor.nice.kiddiary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hub: the current child's notes by title, the chooser of the current child, and the ways to
 * add a note, add a child or edit the current one.
 */
public class Diary extends Resourse {
	String NameAllSettings = "AllSettings", NameBaseKids = "BaseKids";
	SharedPreferences AllSettings, BaseKids;
	SharedPreferences.Editor Aeditor;
	/**
	 * -1 means no child is chosen; fillNotes then reads the set AllNotes-1.
	 */
	int MainNumber = -1;
	Spinner spinnerKids;
	ListView listNotes;
	/** Child numbers in the chooser's order, and note numbers in the list's order. */
	List<Integer> kids = new ArrayList<Integer>(), notes = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary);
		loadSharedPreferencesFromFile(NameAllSettings);
		AllSettings = getSharedPreferences(NameAllSettings, MODE_PRIVATE);
		Aeditor = AllSettings.edit();
		MainNumber = AllSettings.getInt("MainNumber", -1);
		loadSharedPreferencesFromFile(NameBaseKids);
		BaseKids = getSharedPreferences(NameBaseKids, MODE_PRIVATE);
		List<String> names = new ArrayList<String>();
		// BaseKids keys are child numbers as decimal strings; Integer.valueOf throws on any other
		// key.
		for (String key : BaseKids.getAll().keySet()) {
			kids.add(Integer.valueOf(key));
		}
		// Sorted ascending so position i of the chooser is both kids.get(i) and names.get(i);
		// children 0 and 1 show as Ann, then Bob.
		Collections.sort(kids);
		for (Integer kid : kids) {
			loadSharedPreferencesFromFile(String.valueOf(kid));
			names.add(getSharedPreferences(String.valueOf(kid), MODE_PRIVATE).getString("Name", getString(R.string.defname)));
		}
		ArrayAdapter<String> adapterK = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapterK.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerKids = (Spinner) findViewById(R.id.spinnerKids);
		spinnerKids.setAdapter(adapterK);
		// A stored number with no matching child leaves the chooser at its default position.
		if (kids.contains(MainNumber)) {
			spinnerKids.setSelection(kids.indexOf(MainNumber));
		}
		spinnerKids.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only a change of child is stored, so a report of the current child writes
				// nothing and does not rebuild the list.
				if (kids.get(position) != MainNumber) {
					MainNumber = kids.get(position);
					// Commit comes before the file write because saveSharedPreferencesToFile
					// copies getAll() of the live set, which holds the new value only after
					// commit.
					Aeditor.putInt("MainNumber", MainNumber);
					Aeditor.commit();
					saveSharedPreferencesToFile(NameAllSettings);
					fillNotes();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listNotes = (ListView) findViewById(R.id.listNotes);
		listNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position maps to a note number through notes, which fillNotes keeps
				// in the list's order.
				Aeditor.putInt("MainNumberNote", notes.get(position));
				Aeditor.commit();
				saveSharedPreferencesToFile(NameAllSettings);
				startActivity(new Intent(Diary.this, NoteShow.class));
			}
		});
		fillNotes();
	}

	/** Lists the current child's notes by title, the highest note number first. */
	void fillNotes() {
		String NameAllNotes = "AllNotes" + String.valueOf(MainNumber);
		loadSharedPreferencesFromFile(NameAllNotes);
		SharedPreferences AllNotes = getSharedPreferences(NameAllNotes, MODE_PRIVATE);
		// Cleared so positions keep matching the new adapter after a rebuild.
		notes.clear();
		for (String key : AllNotes.getAll().keySet()) {
			notes.add(Integer.valueOf(key));
		}
		// Highest number first: notes 0, 1 and 2 list as 2, 1, 0.
		Collections.sort(notes, Collections.reverseOrder());
		List<String> titles = new ArrayList<String>();
		for (Integer note : notes) {
			// The index value names the note's own set, such as MyNote0_0; that set is restored
			// from its file before NTitle is read, and a missing title shows as an empty row.
			String NameMyNote = AllNotes.getString(String.valueOf(note), "");
			loadSharedPreferencesFromFile(NameMyNote);
			titles.add(getSharedPreferences(NameMyNote, MODE_PRIVATE).getString("NTitle", ""));
		}
		listNotes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	public void clickNewNote(View view) {
		// The "new" extra tells the editor whether it is opened for a new record.
		startActivity(new Intent(this, DataNote.class).putExtra("new", true));
	}

	public void clickNewChild(View view) {
		startActivity(new Intent(this, DataChild.class).putExtra("new", true));
	}

	public void clickEditChild(View view) {
		// With "new" false the child editor opens on the current child.
		startActivity(new Intent(this, DataChild.class).putExtra("new", false));
	}
}
