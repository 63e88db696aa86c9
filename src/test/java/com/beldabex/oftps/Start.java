package com.beldabex.oftps;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs the app the way its user does, with Robolectric as the phone: launches MainActivity as the
 * launcher does, taps ivStartStop, prints the main screen and serves FTP until Enter is pressed or
 * the given number of seconds have passed, then taps ivStartStop again.
 * Usage (README): mvn -q test-compile exec:java [-Dstart.seconds=SECONDS]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static final File STORAGE = new File("/storage/emulated/0");

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    /** The device's part: the phone's storage exists and is the external storage directory. */
    static void devicePart() {
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
    }

    /** MainActivity started as the launcher starts it. */
    static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void serve() throws Exception {
        devicePart();
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        main.findViewById(R.id.ivStartStop).performClick();
        String[] labels = {"address", "port", "user id", "password", "folder"};
        int[] ids = {R.id.tvAddress, R.id.tvPortName, R.id.tvIdName, R.id.tvPwName, R.id.tvDirName};
        for (int i = 0; i < ids.length; i++) {
            System.out.println(labels[i] + ": " + ((TextView) main.findViewById(ids[i])).getText());
        }
        System.out.println("serving " + Environment.getExternalStorageDirectory() + (main.serverStart ? "" : " failed"));
        String seconds = System.getProperty("start.seconds");
        if (seconds == null) {
            System.out.println("Press Enter to stop.");
            new BufferedReader(new InputStreamReader(System.in)).readLine();
        } else {
            Thread.sleep(Long.parseLong(seconds) * 1000);
        }
        if (main.serverStart) {
            main.findViewById(R.id.ivStartStop).performClick();
        }
        controller.destroy();
        System.out.println("stopped");
    }
}
