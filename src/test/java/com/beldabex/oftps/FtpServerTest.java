/*
 * Runs the server through the main screen's start/stop button and talks to it with an Apache
 * Commons Net FTPClient on the loopback address. Each test gets a port that was free a moment
 * before and saves it as the port setting before launch. It then changes other settings, starts
 * the server and checks logins, transfers, the notification and the address color. launchAndStart
 * relaunches, so settings committed between two calls are read on the second launch.
 */
package com.beldabex.oftps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The server jobs through the main screen's button, with an FTP client on 127.0.0.1. */
public class FtpServerTest extends AppTest {

    int port;

    @Before
    public void freePort() throws IOException {
        // Port 0 makes the system pick a free port; the socket is closed at once so the server can
        // bind it later, though nothing holds the port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // commit writes synchronously, so the value is stored before the activity launches and
        // reads it.
        prefs.edit().putString("port", String.valueOf(port)).commit();
    }

    MainActivity launchAndStart() {
        MainActivity main = launch();
        main.findViewById(R.id.ivStartStop).performClick();
        return main;
    }

    /** A logged-in client in binary passive mode, or null when the login is refused (530, or 421 and closed). */
    FTPClient login(String user, String password) throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", port);
        try {
            // On a refusal that leaves the connection open, login returns false, so the client
            // disconnects here itself.
            if (!ftp.login(user, password)) {
                ftp.disconnect();
                return null;
            }
        } catch (FTPConnectionClosedException refused) {
            return null;
        }
        // In passive mode the client opens the data connections to the server; binary type keeps
        // the CRLF in the test data byte for byte.
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        return ftp;
    }

    FTPClient loginDefault() throws IOException {
        return login("oftps", "oftps1234");
    }

    static int addressColor(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvAddress)).getCurrentTextColor();
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void startServesTheSavedUserInTheFolderAndNotifies() throws Exception {
        // The password is stored encoded, as the app stores it, so the login with secret1 below
        // only succeeds if the server decodes it.
        prefs.edit().putString("user_id", "alice").putString("user_pw", new AES256Util().encode("secret1")).commit();
        MainActivity main = launchAndStart();
        assertEquals(color(R.color.color_start), addressColor(main));
        Notification notification = notifications().getAllNotifications().get(0);
        // The notification text must be the same address string shown on screen.
        assertEquals(text(main, R.id.tvAddress), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertNull(login("alice", "wrong"));
        FTPClient ftp = login("alice", "secret1");
        String name = "upload-" + port + ".txt";
        // The CRLF plus the unique name make an exact byte comparison meaningful in both
        // directions.
        byte[] data = ("sent over FTP\r\n" + name).getBytes(StandardCharsets.UTF_8);
        // With no folder setting, the upload is expected directly in the storage root.
        File stored = new File(Start.STORAGE, name);
        try {
            assertTrue(ftp.storeFile(name, new ByteArrayInputStream(data)));
            assertArrayEquals(data, Files.readAllBytes(stored.toPath()));
            assertTrue(Arrays.asList(ftp.listNames()).contains(name));
            ByteArrayOutputStream back = new ByteArrayOutputStream();
            assertTrue(ftp.retrieveFile(name, back));
            assertArrayEquals(data, back.toByteArray());
        } finally {
            // Deleted even when an assertion fails, so later runs do not find the file.
            stored.delete();
        }
    }

    @Test
    public void stopRefusesConnectionsAndCancelsTheNotification() throws Exception {
        MainActivity main = launchAndStart();
        // The connection succeeds while the server runs, so the ConnectException after the stop
        // shows that the listening socket was closed.
        new Socket("127.0.0.1", port).close();
        main.findViewById(R.id.ivStartStop).performClick();
        assertFalse(main.serverStart);
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertEquals(color(R.color.color_stop), addressColor(main));
    }

    @Test
    public void theLoginLimitBoundsTheUsersConcurrentLogins() throws Exception {
        // With 0, a second concurrent login of the same user is refused; with 1, two are accepted
        // while both clients stay connected.
        prefs.edit().putInt("max_login", 0).commit();
        launchAndStart();
        assertNotNull(loginDefault());
        assertNull(loginDefault());

        prefs.edit().putInt("max_login", 1).commit();
        launchAndStart();
        assertNotNull(loginDefault());
        assertNotNull(loginDefault());
    }

    @Test
    public void anonymousLoginsGetInOnlyWhenTheSettingIsOn() throws Exception {
        prefs.edit().putBoolean("anonymous", true).commit();
        launchAndStart();
        // Any password is given here; the test only shows that it gets in, and can list the
        // folder, while the setting is on.
        FTPClient anonymous = login("anonymous", "guest@example.org");
        assertNotNull(anonymous);
        assertNotNull(anonymous.listNames());

        prefs.edit().putBoolean("anonymous", false).commit();
        launchAndStart();
        assertNull(login("anonymous", "guest@example.org"));
    }

    @Test
    public void theChosenFolderIsCreatedAndServed() throws Exception {
        File dcim = new File(Start.STORAGE, "DCIM");
        // Removed first, so isDirectory below shows that launch created it for root_dir 1;
        // File.delete removes only an empty folder.
        dcim.delete();
        prefs.edit().putInt("root_dir", 1).commit();
        MainActivity main = launch();
        // Checked before the button is tapped, so the folder is made at launch, not at start.
        assertTrue(dcim.isDirectory());
        assertEquals("DCIM", text(main, R.id.tvDirName));

        File photo = new File(dcim, "photo-" + port + ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        try {
            main.findViewById(R.id.ivStartStop).performClick();
            List<String> names = Arrays.asList(loginDefault().listNames());
            assertTrue(names.contains(photo.getName()));
        } finally {
            photo.delete();
        }
    }

    @Test
    public void anEmptyOrTakenPortLeavesTheServerStopped() throws Exception {
        // Holding the port makes the server's bind fail; the try block keeps it held until the
        // checks are done.
        try (ServerSocket taken = new ServerSocket(port)) {
            MainActivity main = launchAndStart();
            assertFalse(main.serverStart);
            assertEquals(color(R.color.color_stop), addressColor(main));
        }

        // The second failure case: an empty port must also leave the server stopped and post no
        // notification.
        prefs.edit().putString("port", "").commit();
        MainActivity main = launchAndStart();
        assertFalse(main.serverStart);
        assertEquals(color(R.color.color_stop), addressColor(main));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }
}
