/*
 * Shows one page of a diary note: a photo and a comment, kept per page in a preferences store
 * named after the note and in picture files in an external-storage data folder. onCreate reads the
 * current numbers from the AllSettings store and builds the store names, and onCreateView then
 * fills the photo from a saved bitmap or the picture file, and the comment from the note store.
 * Tapping the photo starts the gallery picker or the camera, and onActivityResult shows the
 * picture and records it on a background thread, counting started and finished saves in
 * AllSettings. onStop saves the comment, or empties the note when its delete flag is set.
 */
package jaldetor.nice.kiddiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NoteFragment extends ResourseFragment {
	static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
	/**
	 * Request codes tell onActivityResult whether a result came from the gallery picker or the
	 * camera.
	 */
	static final int GALLERY_REQUEST = 1;
	static final int CAMERA_REQUEST = 2;
	/**
	 * Page index from the arguments; it is appended to the picture name and forms the text key
	 * text<page> and the photo key <page> in the note store.
	 */
	int pageNumber;
	ImageView ImagePhoto;
	EditText editComment;
	SharedPreferences myNote, AllSettings, AllNotes;
	SharedPreferences.Editor Aeditor, MNeditor, AllNoteseditor;
	/**
	 * False while a background thread is saving a picture for this page, true otherwise; read
	 * through getIsLoad.
	 */
	boolean IsLoad = true;
	String NameAllSettings = "AllSettings";
	/**
	 * These stay -1 when AllSettings has no such entry, so the store names then become AllNotes-1
	 * and MyNote-1_-1.
	 */
	int MainNumber = -1;
	int MainNumberNote = -1;
	int LastNumberNote = 0;
	String NameMyNote = "-1";
	String NameAllNotes = "-1";

	/**
	 * Pages must be created here, because onCreate reads the page number back from the arguments
	 * set on this line's fragment.
	 */
	static NoteFragment newInstance(int page) {
		NoteFragment pageFragment = new NoteFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
		loadSharedPreferencesFromFile(NameAllSettings);
		AllSettings = getActivity().getSharedPreferences(NameAllSettings, Context.MODE_PRIVATE);
		Aeditor = AllSettings.edit();
		// The 999 defaults are never returned, since each read is guarded by contains.
		if (AllSettings.contains("MainNumber")) {
			MainNumber = AllSettings.getInt("MainNumber", 999);
		}
		if (AllSettings.contains("MainNumberNote")) {
			MainNumberNote = AllSettings.getInt("MainNumberNote", 999);
		}
		if (AllSettings.contains("LastNumberNote")) {
			LastNumberNote = AllSettings.getInt("LastNumberNote", 999);
		}
		// For a new note the page uses the last note number instead of the stored current one,
		// e.g. LastNumberNote 4 gives the store MyNote<main>_4.
		if (DataNote.getNewNote()) {
			MainNumberNote = LastNumberNote;
			Log.d("test", "last input " + LastNumberNote);
		}
		NameAllNotes = "AllNotes" + String.valueOf(MainNumber);
		AllNotes = getActivity().getSharedPreferences(
				NameAllNotes, Context.MODE_PRIVATE);
		loadSharedPreferencesFromFile(NameAllNotes);
		AllNoteseditor = AllNotes.edit();
		// With MainNumber 1 and MainNumberNote 2 this gives MyNote1_2, the store that holds every
		// page's text and photo name for that note.
		NameMyNote = "MyNote" + String.valueOf(MainNumber) + "_"
				+ String.valueOf(MainNumberNote);
		loadSharedPreferencesFromFile(NameMyNote);
		myNote = getActivity().getSharedPreferences(NameMyNote, Context.MODE_PRIVATE);
		MNeditor = myNote.edit();
		// Keeps the soft keyboard hidden when the page opens, even though the page has a text
		// field.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.note_fragment, null);
		ImagePhoto = (ImageView) view.findViewById(R.id.ImagePhoto);
		editComment = (EditText) view.findViewById(R.id.editComment);
		// A tap asks the user to choose the gallery (positive button) or the camera (negative
		// button).
		ImagePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getActivity());
				dialog.setTitle(getString(R.string.chooseTitle));
				dialog.setMessage(getString(R.string.chooseImage));
				dialog.setPositiveButton(getString(R.string.chooseGallery),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent photoPicker = new Intent(
										Intent.ACTION_PICK);
								// Any image type may be picked; the result arrives in
								// onActivityResult under GALLERY_REQUEST.
								photoPicker.setType("image/*");
								startActivityForResult(photoPicker,
										GALLERY_REQUEST);
							}
						});
				dialog.setNegativeButton(getString(R.string.chooseCamera),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent pictureActionIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File folderD = new File(Environment
										.getExternalStorageDirectory()
										+ File.separator
										+ getString(R.string.app_name) + "(Data)"
										+ File.separator);
								// The folder must exist before the camera app is asked to write
								// into it.
								folderD.mkdirs();
								// This name must match the one built in onCreateView and passed to
								// readPictureSD and writePictureSD, because the camera app writes
								// the photo here and later reads look it up by that name. The
								// numbers are joined with an underscore before the note number,
								// e.g. MainNumber 1, MainNumberNote 2 and page 3 give photo1_23.png.
								File file = new File(folderD, "photo"
										+ MainNumber + "_" + MainNumberNote
										+ pageNumber + ".png");
								Uri photoPath = Uri.fromFile(file);
								// With EXTRA_OUTPUT the camera writes the full picture into that
								// file itself, so the CAMERA_REQUEST branch only has to read it
								// back.
								pictureActionIntent.putExtra(
										MediaStore.EXTRA_OUTPUT, photoPath);
								startActivityForResult(pictureActionIntent,
										CAMERA_REQUEST);
							}
						});
				Dialog alert = dialog.create();
				alert.show();
			}

		});
		// Same path as the camera target and writePictureSD, so a photo taken or saved earlier for
		// this page is found here.
		File pictureFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + getString(R.string.app_name) + "(Data)"
				+ File.separator + "photo" + MainNumber + "_" + MainNumberNote
				+ pageNumber + ".png");
		Log.d("lan", "загрузка " + pictureFile.exists() + "адрес "
				+ Environment.getExternalStorageDirectory() + File.separator
				+ getString(R.string.app_name) + "(Data)" + File.separator
				+ "photo" + MainNumber + "_" + MainNumberNote + pageNumber + ".png");
		loadSharedPreferencesFromFile(NameMyNote);
		if (pictureFile.exists()) {
			// A bitmap kept by onSaveInstanceState is reused after recreation instead of decoding
			// the file again, but only when the file also exists.
			if (savedInstanceState == null
					|| savedInstanceState.getParcelable("bitmap") == null) {
				readPictureSD(ImagePhoto, "photo" + MainNumber + "_" + MainNumberNote
						+ pageNumber);
			} else {
				Log.d("info", "null");
				ImagePhoto.setImageBitmap((Bitmap) savedInstanceState
						.getParcelable("bitmap"));
			}
		}

		// Only stored text replaces the field, so a page with no entry keeps the layout's own
		// content.
		if (myNote.contains("text" + String.valueOf(pageNumber))) {
			editComment.setText(myNote.getString(
					"text" + String.valueOf(pageNumber), ""));
			Log.d("info",
					"загрузка текста" + "text" + String.valueOf(pageNumber)
							+ " "
							+ myNote.getString(
									"text" + String.valueOf(pageNumber), ""));
		}
		return view;
	}

	public void onStop() {
		Log.d("lan", "Stop fragment");
		super.onStop();
		loadSharedPreferencesFromFile(NameMyNote);
		boolean Isdel = false;
		// When the note's delete flag is true, every entry of the note store is removed and a file
		// named like the store in the data folder is deleted.
		if (myNote.contains("delete")) {
			Isdel = myNote.getBoolean("delete", false);
		}
		if (Isdel) {
			MNeditor.clear();
			// The flag stays, so the pages that stop after this one do not save their text again.
			MNeditor.putBoolean("delete", true);
			MNeditor.commit();
			File Del2 = new File(Environment.getExternalStorageDirectory()
					+ File.separator + getString(R.string.app_name) + "(Data)"
					+ File.separator + NameMyNote);
			boolean f1 = Del2.delete();
			Log.d("place", "*Delete* " + f1 + " имя заметки" + NameMyNote);
		}

		// Text is saved only when the field is not empty and the note is not being deleted;
		// text<page> is the key onCreateView reads.
		if (!editComment.getText().toString().equals("") && !Isdel) {
			MNeditor.putString("text" + String.valueOf(pageNumber),
					editComment.getText().toString());
			MNeditor.commit();
			saveSharedPreferencesToFile(NameMyNote);
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		Bitmap galleryPic = null;
		switch (requestCode) {
		case GALLERY_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = imageReturnedIntent.getData();
				try {
					try {
						galleryPic = MediaStore.Images.Media.getBitmap(
								getActivity().getContentResolver(),
								selectedImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A picture that cannot be read leaves the page as it was, and nothing is saved.
					if (galleryPic == null)
						break;
					int outWidth;
					int outHeight;
					int inWidth = galleryPic.getWidth();
					int inHeight = galleryPic.getHeight();
					// The longer side becomes 300 pixels and the other keeps the ratio, e.g.
					// 1200x800 gives 300x200 and 600x900 gives 200x300; this smaller copy is only
					// for display.
					if (inWidth > inHeight) {
						outWidth = 300;
						outHeight = (inHeight * 300) / inWidth;
					} else {
						outHeight = 300;
						outWidth = (inWidth * 300) / inHeight;
					}
					Bitmap scalebmt = Bitmap.createScaledBitmap(galleryPic,
							outWidth, outHeight, false);
					ImagePhoto.setImageBitmap(null);
					ImagePhoto.setImageBitmap(scalebmt);
				} catch (java.lang.OutOfMemoryError e) {
					ImagePhoto.setImageResource(R.drawable.image_8);
				}
				// The unscaled picture is what gets written to the file, so later reads can decode
				// it at up to decodeFile's size.
				final Bitmap fullPicture = galleryPic;
				ProgressDialog pd1 = new ProgressDialog(getActivity());
				pd1.setTitle(getString(R.string.Loading));
				pd1.setMessage(getString(R.string.Wait));
				Log.d("info", "test");
				Thread nThread = new Thread() {
					public void run() {
						// IsLoadIn is bumped before the picture is written and IsLoadOut only
						// after the note entry is committed, so equal counters mean every started
						// save reached the end.
						// The saves of all pages share one lock, so none loses another's count.
						synchronized (NoteFragment.class) {
							loadSharedPreferencesFromFile(NameAllSettings);
							Aeditor.putInt("IsLoadIn",
									AllSettings.getInt("IsLoadIn", 0) + 1);
							Aeditor.commit();
							saveSharedPreferencesToFile(NameAllSettings);
						}
						writePictureSD(fullPicture, "photo" + MainNumber
								+ "_" + MainNumberNote + pageNumber);

						try {
							// The note store maps the page number to the picture's base name, e.g.
							// key 3 to photo1_23.
							MNeditor.putString(String.valueOf(pageNumber),
									"photo" + MainNumber + "_" + MainNumberNote
											+ pageNumber);
							MNeditor.commit();
							saveSharedPreferencesToFile(NameMyNote);
							IsLoad = true;
							synchronized (NoteFragment.class) {
								loadSharedPreferencesFromFile(NameAllSettings);
								Aeditor.putInt("IsLoadOut",
										AllSettings.getInt("IsLoadOut", 0) + 1);
								Aeditor.commit();
								saveSharedPreferencesToFile(NameAllSettings);
							}
						} catch (Exception e) {
						}
					}

				};
				// Set before start, so the thread's own IsLoad = true cannot be overwritten by
				// this line.
				IsLoad = false;
				nThread.start();
			}
			break;
		case CAMERA_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				// The camera already wrote the file, so it is only decoded for display and its
				// name recorded; no picture is written here.
				readPictureSD(ImagePhoto, "photo" + MainNumber + "_" + MainNumberNote
						+ pageNumber);
				Thread nThread = new Thread() {
					public void run() {
						// Same in and out counting as the gallery save.
						synchronized (NoteFragment.class) {
							loadSharedPreferencesFromFile(NameAllSettings);
							Aeditor.putInt("IsLoadIn",
									AllSettings.getInt("IsLoadIn", 0) + 1);
							Aeditor.commit();
							saveSharedPreferencesToFile(NameAllSettings);
						}
						MNeditor.putString(String.valueOf(pageNumber), "photo"
								+ MainNumber + "_" + MainNumberNote + pageNumber);
						MNeditor.commit();
						saveSharedPreferencesToFile(NameMyNote);
						IsLoad = true;
						synchronized (NoteFragment.class) {
							loadSharedPreferencesFromFile(NameAllSettings);
							Aeditor.putInt("IsLoadOut",
									AllSettings.getInt("IsLoadOut", 0) + 1);
							Aeditor.commit();
							saveSharedPreferencesToFile(NameAllSettings);
						}
					}
				};
				IsLoad = false;
				nThread.start();
				break;
			}
		}
	}

	/**
	 * Lets callers see whether a picture save for this page is still running.
	 */
	public boolean getIsLoad() {
		return IsLoad;
	}

	/**
	 * Writes the bitmap as <FileName>.png in the data folder, creating the folder if needed.
	 * Returns false when external storage is not mounted or any step throws, a null bitmap
	 * included; PNG is lossless, so the quality value 85 has no effect.
	 */
	@Override
	public boolean writePictureSD(Bitmap btm, String FileName) {
		boolean isWritten = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File folderD = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ getString(R.string.app_name) + "(Data)"
						+ File.separator);
				folderD.mkdirs();
				File file = new File(folderD, FileName + ".png");
				OutputStream fOut = new FileOutputStream(file);
				btm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
				fOut.flush();
				fOut.close();
				isWritten = true;
			} catch (Exception e) {
			}
		}
		return isWritten;
	}

	/**
	 * Decodes <FileName>.png from the data folder, reduced toward 500x500 by decodeFile, and puts
	 * it into the view. Returns false only when storage is not mounted or an exception is thrown;
	 * a decode that gives null still sets the view, to no image, and returns true.
	 */
	@Override
	public boolean readPictureSD(ImageView iv, String FileName) {
		boolean isRead = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File folderD = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ getString(R.string.app_name) + "(Data)"
						+ File.separator);
				File currFile = new File(folderD + File.separator + FileName
						+ ".png");

				Bitmap bitmap = decodeFile(currFile, 500, 500);
				iv.setImageBitmap(bitmap);
				isRead = true;

			} catch (Exception e) {
			}
		}
		return isRead;
	}

	/**
	 * Decodes the file twice: first only its size, then the pixels with a power-of-two sample
	 * size. Returns null when the file cannot be opened or read.
	 */
	public static Bitmap decodeFile(File f, int width, int height) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// A new stream is opened for each pass because the first decode consumes the one it
			// reads.
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			// Largest power of two that keeps both sides at least width x height
			int scale = 1;
			// For a 2000x1500 file and 500x500, scale 1 passes (1000 and 750 are at least 500) and
			// becomes 2; then 500 passes but 375 fails, so scale stays 2 and the bitmap is
			// 1000x750. A file smaller than the target keeps scale 1.
			while (o.outWidth / scale / 2 >= width
					&& o.outHeight / scale / 2 >= height) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(f)) {
				b = BitmapFactory.decodeStream(in, null, o2);
			}
		} catch (IOException e) {
		}
		return b;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			BitmapDrawable bd = (BitmapDrawable) ImagePhoto.getDrawable();
			Bitmap bit = bd.getBitmap();
			outState.putParcelable("bitmap", bit);
		} catch (Exception e) {
		}
	}
}
