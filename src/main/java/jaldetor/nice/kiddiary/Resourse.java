package jaldetor.nice.kiddiary;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens. Each preferences set is mirrored to a file of the same name in
 * <external storage>/<app_name>(Data), as a serialized HashMap, and pictures are PNG files there.
 */
public class Resourse extends SherlockFragmentActivity {

	File dataFolder() {
		return new File(Environment.getExternalStorageDirectory() + File.separator
				+ getString(R.string.app_name) + "(Data)");
	}

	/** Restores the named set from its file copy; false when the file is missing or refused. */
	public boolean loadSharedPreferencesFromFile(String Sname) {
		return NoteFragmentShow.loadSharedPreferencesFromFile(this, Sname);
	}

	/** Writes the whole named set to its file copy. */
	public boolean saveSharedPreferencesToFile(String Sname) {
		File folderD = dataFolder();
		folderD.mkdirs();
		try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(new File(folderD, Sname)))) {
			output.writeObject(new HashMap<String, Object>(getSharedPreferences(Sname, MODE_PRIVATE).getAll()));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes the view's picture as <FileName>.png; false when storage is not mounted or it fails. */
	public boolean writePictureSD(ImageView iv, String FileName) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		try {
			Bitmap btm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
			File folderD = dataFolder();
			folderD.mkdirs();
			try (OutputStream fOut = new FileOutputStream(new File(folderD, FileName + ".png"))) {
				btm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Shows <FileName>.png in the view; false when storage is not mounted or there is no such file. */
	public boolean readPictureSD(ImageView iv, String FileName) {
		File currFile = new File(dataFolder(), FileName + ".png");
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !currFile.exists()) {
			return false;
		}
		iv.setImageBitmap(NoteFragmentShow.decodeFile(currFile, 500, 500));
		return true;
	}

	/** Deletes a file of the data folder, named with its extension. */
	public boolean deleteFileSD(String FileName) {
		return new File(dataFolder(), FileName).delete();
	}

	/** Logs an analytics event whose one parameter is the given value. */
	public void FlurrySet(String event, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(event, value);
		FlurryAgent.logEvent(event, params);
	}

	/** True when the system date format puts the day first, as "d/MM/yyyy" does. */
	public boolean isDayFirst() {
		return DateFormat.getDateFormatOrder(this)[0] == 'd';
	}
}
