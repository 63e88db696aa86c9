/*
 * Checks the main screen against the saved settings: the defaults on first launch, the anonymous
 * indicator, copying the address, the folder dialog for an SD card, and the setup menu item.
 * Settings are committed before launch. Robolectric shadows report the toasts, clipboard, dialogs,
 * started activities and external storage.
 */
package com.beldabex.oftps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainActivityTest extends AppTest {

    @Test
    public void opensShowingTheSettingsAndStoresTheDefaultPassword() throws Exception {
        MainActivity main = launch();
        assertEquals("2121", text(main, R.id.tvPortName));
        assertEquals("oftps", text(main, R.id.tvIdName));
        assertEquals("oftps1234", text(main, R.id.tvPwName));
        assertEquals("SD", text(main, R.id.tvDirName));
        // The address combines the device's IP with the port shown above it.
        assertEquals("ftp://" + MainActivity.getLocalIpAddress() + ":2121", text(main, R.id.tvAddress));
        // A first launch stores the default password encoded, so the raw preference differs from
        // it yet decodes back to it.
        assertNotEquals("oftps1234", prefs.getString("user_pw", ""));
        assertEquals("oftps1234", new AES256Util().decode(prefs.getString("user_pw", "")));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ivAnonymous).getVisibility());
    }

    @Test
    public void theAnonymousIconShowsWhenOnAndATapToasts() {
        prefs.edit().putBoolean("anonymous", true).commit();
        MainActivity main = launch();
        View icon = main.findViewById(R.id.ivAnonymous);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals(main.getString(R.string.info_anonymous_enable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheAddressCopiesItWithAToast() {
        MainActivity main = launch();
        main.findViewById(R.id.tvAddress).performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals(text(main, R.id.tvAddress), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.access_address), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = SdCardContext.class)
    public void tappingTheFolderNameShowsTheSdCardsAppFolder() {
        prefs.edit().putInt("root_dir", 5).commit();
        // Folder 5 is saved while no card exists, so the name shown is dirs_sd rather than
        // dirs_extSd.
        assertEquals(launch().getString(R.string.dirs_sd), text(controller.get(), R.id.tvDirName)); // the card is gone

        // The app folder on an added volume, which SdCardContext lists after the primary dir;
        // marking it removable makes it count as the card.
        File appDir = new File(ShadowEnvironment.addExternalDir("1a2b-3c4d"), "Android/data/com.beldabex.oftps/files");
        ShadowEnvironment.setExternalStorageRemovable(appDir, true);
        MainActivity main = launch();
        assertEquals(main.getString(R.string.dirs_extSd), text(main, R.id.tvDirName));
        main.findViewById(R.id.tvDirName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(appDir.getPath(), text(dialog, R.id.tvDirFullName));
    }

    @Test
    public void theSetupItemOpensSetupOnlyWhileTheServerIsStopped() {
        // Port 0 keeps the start from depending on 2121 being free; the test relies on the server
        // actually running.
        prefs.edit().putString("port", "0").commit();
        MainActivity main = launch();
        // Launch may already have queued started activities, so the queue is cleared before the
        // menu click is checked.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.setup);
        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals(Setup.class.getName(), setup.getComponent().getClassName());

        main.findViewById(R.id.ivStartStop).performClick();
        assertTrue(main.serverStart);
        shadowOf(main).clickMenuItem(R.id.setup);
        // While the server runs, the same menu click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
