package com.dornelio.mobile.locator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (not part of the test run): launches the activity of the
 * manifest's launch intent, prints the texts its screen shows and saves target/start-screen.png.
 * Run it with the command in README.md.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends LocatorTestBase
{
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception
    {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen " + launcher.getSimpleName() + " shows:");
        for (String text : texts(screen))
        {
            System.out.println("  " + text);
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
