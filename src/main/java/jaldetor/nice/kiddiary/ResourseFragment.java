package jaldetor.nice.kiddiary;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the note pages. Preferences sets go through the activity (a Resourse); each page writes
 * and reads its own pictures.
 */
public abstract class ResourseFragment extends SherlockFragment {

	public boolean loadSharedPreferencesFromFile(String Sname) {
		return ((Resourse) getActivity()).loadSharedPreferencesFromFile(Sname);
	}

	public boolean saveSharedPreferencesToFile(String Sname) {
		return ((Resourse) getActivity()).saveSharedPreferencesToFile(Sname);
	}

	public abstract boolean writePictureSD(Bitmap btm, String FileName);

	public abstract boolean readPictureSD(ImageView iv, String FileName);
}
