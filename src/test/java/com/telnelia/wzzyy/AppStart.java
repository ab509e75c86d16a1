/*
 * Starts the app through StartTest.launch against the local backend from BackendTestBase, and
 * prints the Application class and the activity it ends on. It then draws that activity's window
 * into a bitmap and saves it as target/start.png.
 */
package com.telnelia.wzzyy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telnelia.wzzyy.api.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app as StartTest does, prints the screen it reaches and writes
 * its picture (native graphics) to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTestBase {

    @Test
    public void start() throws Exception {
        Activity front = StartTest.launch();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen reached: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        // Math.max keeps both sides at least 1 px, because Bitmap.createBitmap rejects a width or
        // height of zero, which a window that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates the target directory when it is missing; without it, opening the output stream
        // fails.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
