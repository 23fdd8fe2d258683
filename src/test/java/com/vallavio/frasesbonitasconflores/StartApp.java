/*
 * Launches whichever activity the manifest marks as the launcher and waits for its thumbnails to
 * load. It then draws the whole window into a PNG and prints the action bar title and the number
 * of thumbnails shown. Image loads stay on real background threads here, so it polls the views
 * with sleeps and main-looper idles. It asserts nothing.
 */
package com.vallavio.frasesbonitasconflores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the launcher does, under Robolectric: mvn test -Dtest=StartApp. Writes the
 * window to target/screen.png and prints the screen's title and how many thumbnails show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is taken by name from the launch intent, so this follows the manifest rather
        // than a fixed screen.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The thumbnails load on background threads: wait for them, up to five seconds.
        for (int i = 0; i < 250 && shown(recycler) < recycler.getChildCount(); i++)
        {
            // The sleep gives the loaders time to decode, and the idle then delivers their
            // finished results to the views. The loop stops early once every child shows a
            // picture.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png"))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getActionBar().getTitle() + "; thumbnails shown: " + shown(recycler));
    }

    private static int shown(RecyclerView recycler)
    {
        int shown = 0;
        for (int i = 0; i < recycler.getChildCount(); i++)
        {
            // Each grid child is expected to hold an ImageView with id thumbnail; one with a
            // drawable counts as shown.
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
            {
                shown++;
            }
        }
        return shown;
    }
}
