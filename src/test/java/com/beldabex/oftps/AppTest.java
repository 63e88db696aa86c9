/*
 * Base class for the Robolectric tests. Before each test it prepares the emulated storage and
 * opens the OnlyYouFTP preferences, and after each test it destroys the launched MainActivity.
 * launch closes any earlier activity first, so a test may launch several times and only the last
 * one stays alive. Small helpers read a view's text and a resource color.
 */
package com.beldabex.oftps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The phone's part for the tests: storage as Start sets it up, the settings, and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    SharedPreferences prefs;
    ActivityController<MainActivity> controller;

    @Before
    public void devicePart() {
        Start.devicePart();
        // Tests commit settings here before calling launch.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OnlyYouFTP", Context.MODE_PRIVATE);
    }

    @After
    public void closeApp() {
        if (controller != null) controller.destroy();
        controller = null;
    }

    MainActivity launch() {
        // Destroys the previous activity first, so two MainActivity instances never run at once
        // within one test.
        closeApp();
        controller = Start.launch();
        return controller.get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }
}
