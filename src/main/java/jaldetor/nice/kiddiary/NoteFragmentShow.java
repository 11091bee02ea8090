/*
 * Shows one page of a diary note inside a pager: a photo from external storage and the text stored
 * for that page. onCreate first restores the settings preferences from their file copy, reads
 * MainNumber and MainNumberNote from them, then restores and opens the note's own preferences
 * named after those two numbers. onCreateView loads the page's thumbnail and text, and tapping the
 * thumbnail opens a full-screen dialog decoded at display size. The static
 * loadSharedPreferencesFromFile and decodeFile do the file restore and the downsampled bitmap
 * decode.
 */
package jaldetor.nice.kiddiary;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NoteFragmentShow extends SherlockFragment {
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

    /**
     * Only these class names may appear in a restored preferences file. The check covers every
     * class descriptor in the stream, including superclasses, which is why Number is listed
     * alongside Integer, Long and Float.
     */
    private static final Set<String> PREFERENCE_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float"));

    /**
     * Zero-based page index taken from the fragment arguments; NoteShow's adapter passes positions
     * 0 to 4.
     */
    int pageNumber;
    ImageView Image;
    TextView Comment;

    String NameAllSettings = "AllSettings";
    SharedPreferences AllSettings;
    SharedPreferences.Editor Aeditor;

    SharedPreferences myNote;
    SharedPreferences.Editor MNeditor;

    /**
     * These keep -1 when AllSettings lacks the key, so the note preferences name becomes
     * "MyNote-1_-1".
     */
    int MainNumber = -1;
    int MainNumberNote = -1;
    int LastNumberNote = 0;
    String NameMyNote = "-1";
    int finalHeight,finalWidth;

    static NoteFragmentShow newInstance(int page) {
        NoteFragmentShow pageFragment = new NoteFragmentShow();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);

        // The file copy is restored before AllSettings is read, so MainNumber and MainNumberNote
        // come from the restored values.
        loadSharedPreferencesFromFile(NameAllSettings);
        AllSettings = getActivity().getSharedPreferences(NameAllSettings, Context.MODE_PRIVATE);
        Aeditor = AllSettings.edit();

        if (AllSettings.contains("MainNumber")) {
            MainNumber = AllSettings.getInt("MainNumber", 999);
        }
        if (AllSettings.contains("MainNumberNote")) {
            MainNumberNote = AllSettings.getInt("MainNumberNote", 999);
        }
        if (AllSettings.contains("LastNumberNote")) {
            LastNumberNote = AllSettings.getInt("LastNumberNote", 999);
        }

        // The two numbers are joined with an underscore; MainNumber 1 and MainNumberNote 23 give
        // "MyNote1_23".
        NameMyNote = "MyNote" + String.valueOf(MainNumber) + "_" + String.valueOf(MainNumberNote);
        Log.d("notes", "NameMyNote " + NameMyNote);
        // This restore depends on NameMyNote, so it must come after the two numbers are read.
        loadSharedPreferencesFromFile(NameMyNote);
        myNote = getActivity().getSharedPreferences(NameMyNote, Context.MODE_PRIVATE);
        MNeditor = myNote.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_fragment_show, null);


        Image = (ImageView) view.findViewById(R.id.Image);
        Comment = (TextView) view.findViewById(R.id.Comment);

        // Each tap builds a new dialog whose image is decoded at the display's width and height
        // rather than the 500x500 thumbnail target.
        Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog fullSize = new Dialog(getActivity());
                fullSize.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fullSize.setContentView(R.layout.full_screen_image);
                ImageView FullImage = (ImageView) fullSize.findViewById(R.id.FullImage);

                // This photo name must match the pattern checked and loaded below; for page 2 of
                // note "1_23" it is photo1_232.png.
                readPictureSD(FullImage, "photo"+MainNumber+ "_" + MainNumberNote + pageNumber, true);

                FullImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ВЫЗОВ МЕТОДА ОТМЕНЫ
                        fullSize.dismiss();
                    }
                });

                fullSize.show();

            }
        });

        // The path must match the one readPictureSD builds from the same name, <external
        // storage>/<app_name>(Data)/photo1_232.png for page 2 of note 1_23.
        File pictureFile = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "(Data)" + File.separator +
                "photo" + MainNumber+ "_" + MainNumberNote + pageNumber + ".png");
        Log.d("lan", "" + pictureFile.exists());

        // The note preferences are restored again here, so the text read below comes from the file
        // copy as of view creation.
        loadSharedPreferencesFromFile(NameMyNote);
        if (pictureFile.exists()) {
            readPictureSD(Image, "photo" + MainNumber+"_"+MainNumberNote + pageNumber, false);
            Log.d("lan", "загрузка изображения");
        }
        // Each page keeps its text under its own key, "text0" to "text4".
        if (myNote.contains("text" + String.valueOf(pageNumber))) {
            Comment.setText(myNote.getString("text" + String.valueOf(pageNumber), ""));
            Log.d("info", "загрузка текстаtext" + String.valueOf(pageNumber) + " " + myNote.getString("text" + String.valueOf(pageNumber), ""));
        }
        return view;
    }


    @Override
    public void onResume() {

        // The Handler is created on the main thread that runs onResume, so the text refresh also
        // runs there. One second after resuming, the comment is reread from myNote, so text
        // committed after the view was built is shown.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Comment.setText(myNote.getString("text" + String.valueOf(pageNumber), ""));
            }
        };
        handler.postDelayed(runnable, 1000);
        super.onResume();
    }

    /**
     * Uses the host activity, so it can only be called while the fragment is attached.
     */
    public boolean loadSharedPreferencesFromFile(String Sname) {
        return loadSharedPreferencesFromFile(getActivity(), Sname);
    }

    // Restores the named SharedPreferences from its serialized copy on external storage.
    static boolean loadSharedPreferencesFromFile(Context context, String Sname) {
        // Stays false unless the whole map is read and committed.
        boolean res = false;
        ObjectInputStream input = null;
        File prefFile = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) +"(Data)" +  File.separator + Sname);
        try {
            // resolveClass is called for each class descriptor read, and any name outside
            // PREFERENCE_CLASSES throws InvalidClassException. That is an IOException, so it lands
            // in the IOException catch and the method returns false.
            input = new ObjectInputStream(new FileInputStream(prefFile)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!PREFERENCE_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in preferences file");
                    }
                    return super.resolveClass(desc);
                }
            };
            SharedPreferences.Editor prefEdit = context.getSharedPreferences(Sname,Context.MODE_PRIVATE).edit();
            // The clear is only staged in the editor. If reading the map fails, commit is never
            // reached, and the existing preferences stay as they were.
            prefEdit.clear();
            Map <String, ?> entries = (Map<String, ?>) input.readObject();
            for(Map.Entry <String, ?> entry : entries.entrySet()){
                Object v = entry.getValue();
                String key = entry.getKey();
                // Only Boolean, Float, Integer, Long and String values are written back; values of
                // any other type, such as a set, are dropped.
                if(v instanceof Boolean)
                    prefEdit.putBoolean(key, (Boolean) v);
                else if(v instanceof Float)
                    prefEdit.putFloat(key, (Float) v);
                else if(v instanceof Integer)
                    prefEdit.putInt(key, (Integer) v);
                else if(v instanceof Long)
                    prefEdit.putLong(key, (Long) v);
                else if(v instanceof String)
                    prefEdit.putString(key, (String) v);
            }
            prefEdit.commit();

            // A missing file gives FileNotFoundException instead, leaving the preferences
            // untouched and returning false.
            res = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Works only while external storage is mounted, otherwise it returns false. A missing file
     * makes decodeFile return null, so the view is cleared and the result is still true. Other
     * exceptions are swallowed and return false.
     */
    public boolean readPictureSD(ImageView iv, String FileName, boolean FullScreen) {
        boolean success = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                File folderD = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) +"(Data)" + File.separator);
                File currFile = new File(folderD + File.separator + FileName + ".png");
                Bitmap bitmap;
                // Full screen targets the display size; otherwise 500x500 is used.
                if (FullScreen) {
                    bitmap = decodeFile(currFile,
                            getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                            getActivity().getWindowManager().getDefaultDisplay().getHeight());
                } else {
                    bitmap = decodeFile(currFile, 500, 500);
                }
                iv.setImageBitmap(bitmap);
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    public static Bitmap decodeFile(File f, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight and returns no bitmap, so the size
            // is known before any pixels are decoded.
            options.inJustDecodeBounds = true;


            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, options);
            }


            // The scale doubles while both halved dimensions still reach the target. For 4000x3000
            // and a 500x500 target, scale goes to 2, then 4, and stops because 3000/4/2 = 375. The
            // decoded image is then 1000x750. width and height must be positive, or the loop keeps
            // doubling. If the first pass could not read the size, the scale stays 1.
            int scale = 1;
            while (options.outWidth / scale / 2 >= width
                    && options.outHeight / scale / 2 >= height)
                scale *= 2;


            // A fresh Options is used so inJustDecodeBounds is off and the second pass decodes
            // real pixels.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(in, null, options2);
            }
        } catch (IOException e) {
        }
        return bitmap;
    }
}
