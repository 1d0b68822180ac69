/*
 * Starts MainActivity with 3 stored under LastLang and checks the first screen: spinner, empty
 * table, compare groups, popup count and trailing AdView. It then draws the whole window into a
 * bitmap and writes it as a PNG under target.
 */
package com.melsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import common.VersePopup;

/** Job 1, and the README's start: the main screen as a device shows it, saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void mainScreenOpens() throws Exception {
        // commit() writes at once, so the value is stored before Ui.start builds the activity; the
        // spinner check below expects the same 3.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShared", 0).edit().putInt("LastLang", 3).commit();
        MainActivity activity = Ui.start();

        Spinner methods = activity.findViewById(R.id.spinner1);
        assertEquals(6, methods.getCount());
        assertEquals(3, methods.getSelectedItemPosition());
        assertEquals(0, Ui.table(activity).getCount());
        assertTrue(activity.findViewById(R.id.editText1).isShown());
        assertTrue(activity.calcButton.isShown());
        ExpandableListView compare = activity.getSlidingMenu().findViewById(R.id.ELVcompare);
        assertEquals(4, compare.getExpandableListAdapter().getGroupCount());
        // Ui.start resets shownCount to 0, so 1 means the popup appeared exactly once while the
        // activity started.
        assertEquals(1, VersePopup.shownCount);
        ViewGroup main = activity.findViewById(R.id.LL_main);
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
        assertTrue(main.getChildAt(main.getChildCount() - 1).isShown());

        View screen = activity.getWindow().getDecorView();
        // Sizes the bitmap to the laid-out decor view; the NATIVE graphics mode on the class is
        // what lets draw() produce real pixels on the host JVM.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target folder is
        // missing.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
