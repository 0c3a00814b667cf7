/*
 * Resolves the package's launcher activity from the package manager and builds it through
 * Robolectric's full setup. It then dumps what the user sees: the screen class name plus the lines
 * visibleText returns, printed and written to a text file. Finally it draws the decor view into an
 * ARGB_8888 bitmap and saves it as a PNG. Native graphics mode makes the draw produce real pixels.
 */
package com.bridavel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (README): runs the app from its launcher against the stand-ins, prints the
 * visible text of the screen and saves a PNG of it (target/start.png, target/start.txt).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = ApplicationProvider.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(ApplicationProvider.getApplicationContext().getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        waitFor(() -> true);
        String text = "screen: " + cls.getSimpleName() + "\n" + String.join("\n", visibleText(activity)) + "\n";
        System.out.print(text);
        Files.write(new File("target/start.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out by setup(), since its width and height size the
        // bitmap and createBitmap rejects a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
