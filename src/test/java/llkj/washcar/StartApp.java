/*
 * Native graphics mode makes drawing the decor view into a bitmap give real pixels. The run waits
 * on the main looper until tv_time has text, so the capture shows the screen after that text has
 * been filled.
 */
package llkj.washcar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start for a person to look at (README): starts the backend replacement, launches
 * MyApplication and MainActivity, writes target/start-screen.png and prints the visible texts.
 * Not part of the test suite; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.reset();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the main looper, so replies posted there are handled before the check is repeated.
        TestBackend.await(() -> ((TextView) activity.findViewById(R.id.tv_time)).getText().length() > 0);
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view so the whole window is captured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with their whole subtree, so texts in hidden
        // tab fragments are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; non-empty ones print in depth-first layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
