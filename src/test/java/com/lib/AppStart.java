/*
 * Boots the app under the shared Robolectric harness and can log an account in first. It launches
 * WelcomeActivity with a MAIN/LAUNCHER intent and follows the first explicit screen that the
 * activity starts. It then prints the landing activity, its visible texts and the path of a PNG
 * drawn from its decor view. The backend, looper stepping and navigation all come from
 * AppTestBase.
 */
package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lib.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test; left out of the normal test run): boots IApplication and the launcher
 * activity as the host does, against the backend replacement, lets the splash run its course and
 * prints where the app lands, with a screenshot in target/start-screen.png.
 * With -Dstart.account=... -Dstart.password=... it first logs that account in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Without the property the login step is skipped entirely, and the password property is
        // read only when an account is given.
        String account = System.getProperty("start.account");
        if (account != null) {
            login(account, System.getProperty("start.password"));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = launch(WelcomeActivity.class, launcher);
        // Only one hop is followed: if the landed screen starts yet another activity, that one is
        // not launched.
        Activity landed = follow(nextScreen(welcome));
        // Three seconds of stepped looper time and real time let the landed screen's requests and
        // delayed work finish before it is drawn.
        settle(3000);

        View screen = landed.getWindow().getDecorView();
        System.out.println("Landed on: " + landed.getClass().getSimpleName() + " (splash finished: " + welcome.isFinishing() + ")");
        System.out.println("Texts on screen: " + texts(screen));
        // Sized from the decor view's laid-out width and height; the NATIVE graphics mode on the
        // class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
