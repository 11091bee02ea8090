/*
 * Decides at start whether to show the guide: once AllSettings holds ShowH true it opens Diary and
 * finishes, and otherwise it shows the guide, whose button stores ShowH true, mirrors AllSettings
 * to its file and opens Diary.
 */
package jaldetor.nice.kiddiary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher. It shows the guide until ShowH is stored true, and then goes straight to Diary.
 */
public class MainActivity extends Resourse {
	String NameAllSettings = "AllSettings";
	SharedPreferences AllSettings;
	SharedPreferences.Editor Aeditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSharedPreferencesFromFile(NameAllSettings);
		AllSettings = getSharedPreferences(NameAllSettings, MODE_PRIVATE);
		Aeditor = AllSettings.edit();
		if (AllSettings.getBoolean("ShowH", false)) {
			startActivity(new Intent(this, Diary.class));
			// Finishing and returning skips setContentView and keeps this screen out of the back
			// stack.
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
	}

	public void clickGuideDone(View view) {
		Aeditor.putBoolean("ShowH", true);
		Aeditor.commit();
		saveSharedPreferencesToFile(NameAllSettings);
		startActivity(new Intent(this, Diary.class));
	}
}
