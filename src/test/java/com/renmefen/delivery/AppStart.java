package com.renmefen.delivery;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start: launches the app's launcher screen in Robolectric against the stand-in
 * server and prints the screen that shows after the splash. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends StandInTest {

    @Test
    public void start() throws InterruptedException {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        print(welcome);
        // This moves the main looper clock 1500 ms forward, so the splash's delayed hand-off runs
        // before next reads the started intent.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent intent = next(welcome);
        Activity screen = open(intent);
        // Background answers may arrive on other threads. The sleep gives them time, and the idle
        // then runs the callbacks they posted before the screen is printed.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
