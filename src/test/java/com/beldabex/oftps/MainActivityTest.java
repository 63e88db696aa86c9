package com.beldabex.oftps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void opensShowingTheSettingsAndStoresTheDefaultPassword() throws Exception {
        MainActivity main = launch();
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
