/*
 * Base class for Robolectric scenario tests that drive the app's activities through their real
 * views. The open method builds each activity and records its controller in a shared static map.
 * The next method then uses that map to pause and stop the activity being left while the following
 * one opens, and launch chains MainActivity into Diary this way. Both started and await poll about
 * five seconds (500 tries of 10 ms), because saving runs off the main thread. The helpers at the
 * end read back the preferences and data files the app wrote.
 */
package jaldetor.nice.kiddiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: from the launcher, by taps, menu items and dialogs. */
abstract class Steps {
    @Before
    public void mountStorage() {
        // Before each test, external storage reports as mounted, since data builds its paths under
        // the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Controllers from the previous test are dropped, so next cannot reach an activity that
        // test left behind.
        controllers.clear();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted work and lifecycle callbacks finish
        // before a step returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the activity started last, waiting for a saving thread to start it. */
    static Intent started(Activity from) throws InterruptedException {
        // Each round idles first, so an activity start posted back from a worker thread can reach
        // the main thread before the check.
        for (int i = 0; i < 500; i++) {
            idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    /**
     * Keyed by activity instance. The next method throws NullPointerException for any activity
     * that open did not build.
     */
    static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Here setup carries the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the activity that `from` started, which must be of class cls; `from` stops, as on Android. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The old activity pauses before the new one opens and stops after it, in the order
        // Android uses.
        controllers.get(from).pause();
        T activity = open(cls, intent);
        controllers.get(from).stop();
        idle();
        return activity;
    }

    static Diary launch() throws InterruptedException {
        MainActivity main = open(MainActivity.class, null);
        // If MainActivity finished during setup, its intent is taken without a tap; otherwise the
        // start button is tapped.
        if (!main.isFinishing()) tap(main.findViewById(R.id.BStart));
        return next(main, Diary.class);
    }

    /** Waits for a saving thread until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // Checking once more after the loop turns a timeout into a test failure instead of a quiet
        // return.
        assertTrue(condition.getAsBoolean());
    }

    static void tap(View view) {
        // The performClick method returns false when no click listener is set, so tapping a dead
        // view fails the step.
        assertTrue(view.performClick());
        idle();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the gallery chooser that a tap on the view opened with a picture. */
    static void pickPhoto(Activity activity, View view) throws Exception {
        tap(view);
        // Accepts the chooser dialog, which should start the pick intent that is checked next.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40 by 30 PNG is written to a temp file, so the app decodes an actual image from a
        // file URI.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** True when the image view shows a decoded picture rather than its layout's placeholder. */
    static boolean showsStoredPicture(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // The shadow reports -1 when the drawable was not built from a resource, as happens with a
        // decoded picture.
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() == -1;
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static File data(String name) {
        // For example, name "x" resolves to the external storage directory, then the app_name
        // string followed by "(Data)", then "x".
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "(Data)/" + name);
    }

    /** The map that the file copy of a preferences set holds. */
    @SuppressWarnings("unchecked")
    static Map<String, ?> stored(String name) throws Exception {
        // The file must hold one serialized Map; anything else fails the test with an exception.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(data(name)))) {
            return (Map<String, ?>) in.readObject();
        }
    }
}
