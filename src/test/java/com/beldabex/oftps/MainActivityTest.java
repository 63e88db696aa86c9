package com.beldabex.oftps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    SharedPreferences prefs;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Start.devicePart();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OnlyYouFTP", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void opensShowingTheSettingsAndStoresTheDefaultPassword() throws Exception {
        controller = Start.launch();
        MainActivity main = controller.get();
        assertEquals("2121", text(main, R.id.tvPortName));
        assertEquals("oftps", text(main, R.id.tvIdName));
        assertEquals("oftps1234", text(main, R.id.tvPwName));
        assertEquals("SD", text(main, R.id.tvDirName));
        assertEquals("ftp://" + MainActivity.getLocalIpAddress() + ":2121", text(main, R.id.tvAddress));
        assertNotEquals("oftps1234", prefs.getString("user_pw", ""));
        assertEquals("oftps1234", new AES256Util().decode(prefs.getString("user_pw", "")));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivAnonymous).getVisibility());
    }
}
