package com.mivivio.app.shop;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The start command (README "Start"): starts the backend stand-in, runs the app from the
 * manifest's application and launcher in Robolectric, follows it to the screen it reaches, saves
 * that screen as a PNG and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Not signed in, so the run shows the first-start path.
        AppDriver.startApp();
        System.out.println("backend stand-in: " + AppDriver.backend.getBaseUrl());
        Activity screen = AppDriver.launch();
        System.out.println("launched: " + screen.getClass().getName());
        // follow the screens the app opens by itself (the splash opens the next one)
        while (true) {
            // The loop ends once nothing new starts within 3 s.
            android.content.Intent next = AppDriver.nextStarted(3_000);
            if (next == null) break;
            screen = AppDriver.start(next);
            System.out.println("reached: " + screen.getClass().getName());
        }
        // Drawn in native graphics mode at the configured 360×640 dp size.
        File png = AppDriver.screenshot(screen, "start-screen.png");
        System.out.println("screen saved: " + png.getAbsolutePath());
        System.out.println("visible texts:");
        for (String t : AppDriver.visibleTexts(screen)) System.out.println("  " + t);
        // Stopped here, since this class has no @After.
        AppDriver.backend.stop();
    }
}
