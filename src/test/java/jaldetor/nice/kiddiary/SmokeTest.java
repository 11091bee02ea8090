package jaldetor.nice.kiddiary;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void screensOpen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(m.findViewById(R.id.BStart));
        Diary d = Robolectric.buildActivity(Diary.class).setup().get();
        DataChild c = Robolectric.buildActivity(DataChild.class, new Intent().putExtra("new", true)).setup().get();
        DataNote n = Robolectric.buildActivity(DataNote.class, new Intent().putExtra("new", true)).setup().get();
        NoteShow s = Robolectric.buildActivity(NoteShow.class).setup().get();
    }
}
