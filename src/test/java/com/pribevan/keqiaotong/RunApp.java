/*
 * Runs the whole app in a Robolectric JVM as a person would see it. It takes the local server from
 * AppDriver, launches the start screen, then follows up to five activity starts, handing each
 * Intent the current screen fired to AppDriver.start. Once the last screen has settled, it prints
 * that screen's view tree and draws its decor view into target/run-app.png. main runs the test
 * through JUnitCore so the class can be started as a program, and exits with 0 on success and 1
 * otherwise.
 */
package com.pribevan.keqiaotong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pribevan.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program for a person: the stand-in server, then the app from its manifest (the
 * Application and the LAUNCHER activity), following the screens it opens. Prints the last
 * screen's view tree and writes target/run-app.png.
 * mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = AppDriver.server();
        System.out.println("stand-in server: " + server.baseUrl());
        Activity screen = AppDriver.launch();
        System.out.println("started: " + screen.getClass().getName());
        // At most five hops. The loop stops early when no new Intent shows up within 10 s, or when
        // AppDriver.start finds no activity in the build for it.
        for (int step = 0; step < 5; step++) {
            // A one-element array lets the polling lambda hand back the Intent it found.
            Intent[] next = new Intent[1];
            AppDriver.settle(10000, () -> (next[0] = AppDriver.nextStarted()) != null);
            if (next[0] == null) {
                break;
            }
            System.out.println("opened: " + next[0]);
            Activity opened = AppDriver.start(next[0]);
            if (opened == null) {
                System.out.println("(no screen in this build answers " + next[0].getData() + ")");
                break;
            }
            screen = opened;
            System.out.println("started: " + screen.getClass().getName());
        }
        // The condition never becomes true, so this is a plain 3 s settle before the tree is read
        // and drawn.
        AppDriver.settle(3000, () -> false);
        View root = screen.getWindow().getDecorView();
        System.out.println(AppDriver.viewTree(root));
        // Math.max(1, …) keeps both sizes at least 1, because createBitmap throws for a zero width
        // or height, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/run-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
