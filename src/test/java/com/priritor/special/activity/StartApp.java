/*
 * Launches MainAppCompatActivity the way the launcher does and waits until the video-category tabs
 * are filled in. It then prints every visible non-empty text and draws the whole window into a
 * 1080×1920 PNG. NATIVE graphics mode lets Robolectric draw real pixels into the bitmap.
 */
package com.priritor.special.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import testsupport.AppTest;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app as the launcher does, waits for the home's video categories, prints the texts
 * on the start screen and writes its picture to target/start-screen.png. README: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void launcherShowsTheHome() throws Exception {
        ActivityController<MainAppCompatActivity> controller = Robolectric.buildActivity(MainAppCompatActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // The tab strip is the first child of index_indicator; it has no children until the
        // categories arrive.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.index_indicator)).getChildAt(0);
        await(() -> tabs.getChildCount() > 0);
        // The activity's static ISHOME flag must be set once the home screen is up.
        assertTrue(MainAppCompatActivity.ISHOME);
        printTexts(root);
        // Measures and lays out at exactly 1080×1920, so the view tree fills the bitmap it is
        // drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that prints only TextViews that are shown and have non-empty text; it still
     * walks every ViewGroup, and isShown filters out the hidden ones.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
