/*
 * Runs an FTP server inside this activity and shows the address, user, password and home folder
 * that clients need to connect. onCreate reads the saved options, fills the screen, picks home_dir
 * from the stored folder choice and prepares the notification for the running platform level. The
 * start/stop button calls Run, which builds an Apache FtpServer from the same options. While the
 * server runs, the button also holds a wake lock and a Wi-Fi lock, keeps the screen on and shows a
 * notification; stopping undoes each of these. The serverStart flag is the shared state that the
 * toggle and the options menu check.
 */
package com.beldabex.oftps;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class MainActivity extends AppCompatActivity
{
    /**
     * Log tag shared by every Log call in this activity.
     */
    static final String TAG = ">>>>>";
    private final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.beldabex.oftps/";
    /**
     * FTP home folder for the server's users, set once in onCreate from the "root_dir" option and
     * read later by Run and by the full-path dialog; it stays empty if the stored choice is
     * outside 0 to 5.
     */
    private String home_dir = "";
    TextView tvDirName;
    ImageView ivStartStop;
    Dialog dialog_dir_fullname;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    WifiManager wifiManager;
    WifiManager.WifiLock wifiLock;
    /**
     * True between a successful Run and the next stop; the toggle branches on it and the setup
     * menu is blocked while it is set.
     */
    boolean serverStart = false;
    File dirFile;
    TextView tvAddress;
    TextView tvIdName;
    TextView tvPwName;
    ImageView ivAnonymous;
    PendingIntent intent;
    Notification.Builder builder;
    NotificationManager notificationManager;
    View view;
    SharedPreferences spOption;
    SharedPreferences.Editor OptionEditor;

    /**
     * Created anew by each Run; null until the first start and again after onDestroy.
     */
    private FtpServer mFtpServer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The Wi-Fi lock is taken from the application context and is reference counted, so each
        // acquire in the start branch must be matched by one release in the stop branch or in
        // onDestroy.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock("wifiLock");
        wifiLock.setReferenceCounted(true);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so transfers go on
        // during a session.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "oftps::WakelockTag");
        checkPermission();
        // Every option (port, user_id, user_pw, anonymous, root_dir, max_login) is read from this
        // private preference file, which the editor below also writes.
        spOption = getSharedPreferences("OnlyYouFTP", MODE_PRIVATE);
        OptionEditor = spOption.edit();

        // Setting the elevation is wrapped in its own try, so a missing action bar only logs here;
        // the next line still calls requireNonNull on it.
        try
        {
            Objects.requireNonNull(getSupportActionBar()).setElevation(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Objects.requireNonNull(getSupportActionBar()).setTitle(Html.fromHtml("&nbsp;&nbsp;<font color='#F5B733'>Only You FTP Server</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_bg)));
        getSupportActionBar().setIcon(R.drawable.ic_oftps_logo_32);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        view = new View(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            view.setSystemUiVisibility (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_bg));
        }

        TextView tvIP = findViewById(R.id.tvIpName);
        tvIP.setText(getLocalIpAddress());

        TextView tvPort = findViewById(R.id.tvPortName);

        // The port is kept as a string and falls back to the default_port resource when it has
        // never been saved.
        tvPort.setText(spOption.getString("port", getString(R.string.default_port)));

        tvIdName = findViewById(R.id.tvIdName);
        tvPwName = findViewById(R.id.tvPwName);

        tvDirName = findViewById(R.id.tvDirName);
        tvDirName.setSingleLine(true);
        tvDirName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvDirName.setSelected(true);
        // Tapping the marquee-scrolled folder label opens a dialog with the whole home_dir path.
        tvDirName.setOnClickListener(view -> showDirFullNameDialog());

        ivAnonymous = findViewById(R.id.ivAnonymous);
        ivAnonymous.setVisibility(View.INVISIBLE);
        ivAnonymous.setOnClickListener(view -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_anonymous_enable), Toast.LENGTH_SHORT).show());

        tvIdName.setText(spOption.getString("user_id", getString(R.string.default_id)));

        AES256Util aes = new AES256Util();

        String userPW = "";

        // Makes sure a password is stored: if the saved value decodes to an empty string, the
        // default_pw resource is encoded and saved. Any exception from decoding or encoding is
        // only logged and leaves the stored value as it was.
        try
        {
            userPW = spOption.getString("user_pw", "");

            if(aes.decode(userPW).equals(""))
            {
                userPW = aes.encode(getString(R.string.default_pw));
                OptionEditor.putString("user_pw", userPW);
                OptionEditor.apply();
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "PW 기본값 저장 오류");
        }

        try
        {
            // The password is shown in plain text after decoding; if decoding fails, the field
            // keeps its layout text.
            tvPwName.setText(aes.decode(spOption.getString("user_pw", "")));
        }
        catch(Exception e)
        {
            Log.e(TAG, "PW 읽기 오류");
        }

        // The anonymous badge is visible only when the "anonymous" option is true; it defaults to
        // hidden.
        if(!spOption.getBoolean("anonymous", false))
        {
            ivAnonymous.setVisibility(View.INVISIBLE);
        }
        else
        {
            ivAnonymous.setVisibility(View.VISIBLE);
        }

        tvAddress = findViewById(R.id.tvAddress);

        String sAddr = "ftp://" + getLocalIpAddress() + ":" + tvPort.getText();
        tvAddress.setText(sAddr);
        tvAddress.setOnClickListener(view ->
        {
            ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cbm.setPrimaryClip(ClipData.newPlainText("Ftp Server Address", sAddr));
            Toast.makeText(getApplicationContext(), getString(R.string.access_address), Toast.LENGTH_SHORT).show();
        });

        final int iconPadding = (int) getResources().getDimension(R.dimen.st_padding);

        ivStartStop = findViewById(R.id.ivStartStop);
        // The one button toggles the server: when serverStart is set it stops everything,
        // otherwise it tries Run and changes the UI only if Run returned without throwing.
        ivStartStop.setOnClickListener(view ->
        {
            boolean runOK = false;

            if (serverStart)
            {
                // Stops in the reverse order of the start branch: server, then both locks, then
                // the screen flag, colours and notification.
                mFtpServer.stop();
                wakeLock.release();
                wifiLock.release();
                KeepScreenOn(false);
                ivStartStop.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.shape_cycle_stop));
                ivStartStop.setImageResource(R.drawable.ic_start);
                ivStartStop.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                ivStartStop.setColorFilter(getResources().getColor(R.color.color_start), PorterDuff.Mode.SRC_IN);
                tvAddress.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_stop));
                tvIdName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_tx));
                tvPwName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_tx));
                // Cancels the same id that was posted: CHANNEL_NUM through the channel manager on
                // API 26+, NotificationNum through the older manager below that.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    notificationManagerO.cancel(CHANNEL_NUM);
                }
                else
                {
                    notificationManager.cancel(NotificationNum);
                }
                serverStart = false;
            }
            else
            {
                try
                {
                    // runOK is set before the call, so any exception thrown by Run, including a
                    // NumberFormatException from a bad port string, flips it back to false and
                    // leaves the UI in the stopped state.
                    runOK = true;
                    Run();
                }
                catch (Exception e)
                {
                    runOK = false;
                    Log.e(TAG, "서버 실행 오류: " + e.toString());
                }

                if (runOK)
                {
                    // Locks are taken only after the server has started, so a failed start never
                    // leaves them held.
                    wakeLock.acquire();
                    wifiLock.acquire();
                    KeepScreenOn(true);
                    ivStartStop.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.shape_cycle_start));
                    ivStartStop.setImageResource(R.drawable.ic_stop);
                    ivStartStop.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    ivStartStop.setColorFilter(getResources().getColor(R.color.color_stop), PorterDuff.Mode.SRC_IN);
                    serverStart = true;
                    tvAddress.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_start));
                    tvIdName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_start));
                    tvPwName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_start));
                    // On API 26+ the notification is built fresh by notifyThis; below that, the
                    // builder prepared in onCreate is posted.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        notifyThis("Server Run!!", sAddr);
                    }
                    else
                    {
                        notificationManager.notify(NotificationNum, builder.build());
                    }
                }
            }
        });

        // Maps the saved folder choice to home_dir: 0 is the storage root, 1 to 4 are DCIM,
        // Download, Music and Movies (each created if missing, with errors only logged), and 5 is
        // the app's folder on a removable card.
        int root_dir = spOption.getInt("root_dir", 0);

        switch (root_dir)
        {
            case 0:
            {
                home_dir = "/storage/emulated/0/";
                tvDirName.setText(getString(R.string.dirs_sd));
                break;
            }
            case 1:
            {
                home_dir = "/storage/emulated/0/DCIM/";
                dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/");
                try
                {
                    if (!dirFile.exists())
                    {
                        dirFile.mkdir();
                    }
                }
                catch(Exception e)
                {
                    Log.e(TAG, "DCIM 폴더 생성 오류");
                }
                tvDirName.setText(getString(R.string.dirs_dcim));
                break;
            }
            case 2:
            {
                home_dir = "/storage/emulated/0/Download/";
                dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/");
                try
                {
                    if (!dirFile.exists())
                    {
                        dirFile.mkdir();
                    }
                }
                catch(Exception e)
                {
                    Log.e(TAG, "Download 폴더 생성 오류");
                }
                tvDirName.setText(getString(R.string.dirs_download));
                break;
            }
            case 3:
            {
                home_dir = "/storage/emulated/0/Music/";
                dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/");
                try
                {
                    if (!dirFile.exists())
                    {
                        dirFile.mkdir();
                    }
                }
                catch(Exception e)
                {
                    Log.e(TAG, "Music 폴더 생성 오류");
                }
                tvDirName.setText(getString(R.string.dirs_music));
                break;
            }
            case 4:
            {
                home_dir = "/storage/emulated/0/Movies/";
                dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Movies/");
                try
                {
                    if (!dirFile.exists())
                    {
                        dirFile.mkdir();
                    }
                }
                catch(Exception e)
                {
                    Log.e(TAG, "Movies 폴더 생성 오류");
                }
                tvDirName.setText(getString(R.string.dirs_movies));
                break;
            }
            case 5:
            {
                // With no card found, choice 5 falls back to the storage root and its label.
                String[] extSdDirs = getExternalStorageDirectories();
                if (extSdDirs.length == 0)
                {
                    // The card is gone: serve the default folder until it is back.
                    home_dir = "/storage/emulated/0/";
                    tvDirName.setText(getString(R.string.dirs_sd));
                    break;
                }
                // Only the first card found is used, for example "/storage/ABCD-1234" becomes
                // "/storage/ABCD-1234/Android/data/com.beldabex.oftps/files".
                home_dir = extSdDirs[0] + "/Android/data/com.beldabex.oftps/files";
                tvDirName.setText(getString(R.string.dirs_extSd));
                break;
            }
        }

        // A missing "max_login" reads as 7 here, so the first launch stores 1; Run then maps 1 to
        // two logins and four threads.
        if(spOption.getInt("max_login", 7) == 7)
        {
            OptionEditor.putInt("max_login", 1);
            OptionEditor.apply();
            Log.w(TAG, "maxLogin 초기화!");
        }

        // On API 26+ a channel must exist before anything can be posted; older levels get a
        // prebuilt Notification.Builder and the plain NotificationManager instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createNotificationChannel();
        }
        else
        {
            // The content intent reopens this activity as a launcher entry; FLAG_UPDATE_CURRENT
            // replaces the extras of any earlier PendingIntent with the same request code.
            intent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), MainActivity.class)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction(Intent.ACTION_MAIN), PendingIntent.FLAG_UPDATE_CURRENT);

            // Sound is set to null and vibration to a single zero pattern, so posting this
            // notification makes no noise.
            builder = new Notification.Builder(this)
                            .setSmallIcon(R.drawable.ic_onlyyouftp_notification)
                            .setContentTitle(getString(R.string.app_notification_msg))
                            .setContentText(sAddr)
                            .setSound(null)
                            .setVibrate(new long[]{0})
                            .setContentIntent(intent);

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // Loads a banner ad into the layout's AdView with a default request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //내부 IP 주소
    public static String getLocalIpAddress()
    {
        // Returns the first non-loopback IPv4 address in the order the system lists interfaces,
        // and null when none exists or listing fails. IPv6 addresses are skipped, so a device with
        // only IPv6 also gets null.
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address))
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the setup item is handled here; everything else goes to the base class.
        switch (item.getItemId())
        {
            case R.id.setup:
            {
                // Setup opens only while the server is stopped, because Run reads the options only
                // at start; the item is still consumed when the tap is ignored.
                if(!serverStart)
                {
                    Intent intent = new Intent(this, Setup.class);
                    startActivity(intent);
                }
                return true;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public void checkPermission() {
        // Runtime requests exist only on API 23+; both storage permissions are asked with the same
        // request code 1, and no result callback is handled in this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Copies a raw resource to the given path in 1024-byte chunks; errors are only printed, so on
     * failure the target may be missing or cut short.
     */
    private void copyResourceFile(int rid, String targetFile)
    {
        InputStream input = getResources().openRawResource(rid);
        FileOutputStream output = null;

        try
        {
            output = new FileOutputStream(targetFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The nested finally makes sure the output stream is closed even if closing the input
            // throws.
            try
            {
                if (null != input)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            finally
            {
                if (null != output)
                {
                    try
                    {
                        output.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds and starts a new server from the current options: connection limits, one user with
     * write permission, an optional anonymous user, and a listener on the saved port. It rethrows
     * FtpException, and a bad port string throws NumberFormatException, so the caller treats any
     * exception as a failed start.
     */
    void Run() throws FtpException
    {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory factory = new ListenerFactory();
        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();

        int maxLogins = 0;
        boolean anony = spOption.getBoolean("anonymous", false);
        ConnectionConfigFactory connectionConfigFactory = new ConnectionConfigFactory();
        connectionConfigFactory.setAnonymousLoginEnabled(anony);

        // Maps the stored level to logins and threads: 0 gives 1 and 2, 1 gives 2 and 4, 2 gives 5
        // and 10, 3 gives 10 and 20, 4 gives 50 and 30. Any other value leaves maxLogins at 0 and
        // the factory's default thread count.
        switch (spOption.getInt("max_login", 0))
        {
            case 0:
            {
                maxLogins = 1;
                connectionConfigFactory.setMaxThreads(2);
                break;
            }
            case 1:
            {
                maxLogins = 2;
                connectionConfigFactory.setMaxThreads(4);
                break;
            }
            case 2:
            {
                maxLogins = 5;
                connectionConfigFactory.setMaxThreads(10);
                break;
            }
            case 3:
            {
                maxLogins = 10;
                connectionConfigFactory.setMaxThreads(20);
                break;
            }
            case 4:
            {
                maxLogins = 50;
                connectionConfigFactory.setMaxThreads(30);
                break;
            }
        }
        // The anonymous flag and the thread limit must be set on the factory before this call,
        // because the config is created from it here.
        serverFactory.setConnectionConfig(connectionConfigFactory.createConnectionConfig());

        UserManager um = userManagerFactory.createUserManager();

        BaseUser user = new BaseUser();

        // The user gets the home_dir chosen in onCreate, so changing the folder needs the activity
        // to read the options again.
        user.setHomeDirectory(home_dir);
        user.setMaxIdleTime(0);
        user.setName(spOption.getString("user_id", getString(R.string.default_id)));
        AES256Util aes = new AES256Util();
        String password = "";
        try
        {
            // The decoded password is also written back to the screen; if decoding throws, the
            // default_pw resource is used as the login password instead.
            password = aes.decode(spOption.getString("user_pw", getString(R.string.default_pw)));
            tvPwName.setText(password);
        }
        catch (Exception e)
        {
            password = getString(R.string.default_pw);
        }
        user.setPassword(password);

        // The named user may write files, and ConcurrentLoginPermission limits it to maxLogins
        // sessions in total, with no separate limit per IP address.
        List<Authority> auth = new ArrayList<>();
        auth.add(new WritePermission());
        auth.add(new ConcurrentLoginPermission(maxLogins, Integer.MAX_VALUE));

        user.setAuthorities(auth);

        um.save(user);
        // The anonymous account is saved with no authorities, so it gets no WritePermission, and
        // it shares the same home_dir.
        if (anony)
        {
            BaseUser anonymous = new BaseUser();
            anonymous.setName("anonymous");
            anonymous.setHomeDirectory(home_dir);
            um.save(anonymous);
        }
        serverFactory.setUserManager(um);

        factory.setPort(Integer.parseInt(spOption.getString("port", getString(R.string.default_port))));

        try
        {
            // The listener must be added before createServer; the server then binds the port in
            // start, and a failure there is printed and rethrown to the toggle.
            serverFactory.addListener("default", factory.createListener());
            mFtpServer = serverFactory.createServer();
            mFtpServer.start();
        }
        catch (FtpException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Each cleanup step has its own empty catch, so one step that throws does not skip the
        // later ones.
        super.onDestroy();

        try
        {
            if (mFtpServer != null)
            {
                mFtpServer.stop();
                mFtpServer = null;
            }
        } catch (Exception ignored) { }

        try
        {
            if (wifiLock != null)
            {
                wifiLock.release();
                wifiLock = null;
            }
        } catch (Exception ignored) { }

        try
        {
            if (wakeLock != null)
            {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception ignored) { }

        // Only the API 26+ notification is cancelled here; on older levels notificationManagerO is
        // never set, and the catch swallows the resulting exception.
        try
        {
            notificationManagerO.cancel(CHANNEL_NUM);
        } catch (Exception ignored) { }
    }

    NotificationCompat.Builder builderO;                // OREO
    NotificationChannel channelO;                       // OREO
    NotificationManager notificationManagerO;           // OREO
    /**
     * NotificationNum is the notification id below API 26, and CHANNEL_NUM is the id used with
     * CHANNEL_ID on API 26+; stop and onDestroy must cancel the matching one.
     */
    static private final int NotificationNum = 8899;
    String CHANNEL_ID = "OYFS";
    int CHANNEL_NUM = 2345;
    private AdView mAdView;

    /**
     * Registers a low-importance channel under CHANNEL_ID and keeps its manager in
     * notificationManagerO for later cancel calls. Creating an existing channel again only updates
     * it, so calling this on every onCreate is harmless.
     */
    private void createNotificationChannel()
    {
        // NotificationChannel exists only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            channelO = new NotificationChannel(CHANNEL_ID, name, importance);
            channelO.setDescription(description);

            // Register the channelO with the system
            notificationManagerO = getSystemService(NotificationManager.class);
            notificationManagerO.createNotificationChannel(channelO);
        }
    }

    /**
     * Rebuilds the pending intent and the builder on each start, so the title and text passed in
     * are current, then posts under CHANNEL_NUM.
     */
    public void notifyThis(String title, String message)
    {
        intent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), MainActivity.class)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction(Intent.ACTION_MAIN), PendingIntent.FLAG_UPDATE_CURRENT);

        builderO = new NotificationCompat.Builder(this, CHANNEL_ID)
                             .setSmallIcon(R.drawable.ic_onlyyouftp_notification)
                             .setContentTitle(title)
                             .setContentText(message)
                             .setSound(null)
                             .setVibrate(new long[]{0})
                             .setContentIntent(intent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(CHANNEL_NUM, builderO.build());
    }

    /**
     * Returns the root paths that look like removable SD cards, possibly none. It first asks the
     * platform for the app's external file folders, then falls back to reading mount output, and
     * finally filters the list by path shape.
     */
    public String[] getExternalStorageDirectories()
    {
        List<String> results = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Each entry looks like "/storage/ABCD-1234/Android/data/<package>/files"; the part
            // before "/Android" is the volume root, and null entries stand for volumes that are
            // not mounted.
            File[] externalDirs = getExternalFilesDirs(null);
            String internalRoot = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase();
            for (File file : externalDirs)
            {
                if (file == null)
                    continue;
                String path = file.getPath().split("/Android")[0];
                boolean addPath = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    addPath = Environment.isExternalStorageRemovable(file);
                } else
                {
                    addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                }

                // Keeps a volume only if it is removable and its root does not start with the
                // primary storage path, compared in lower case.
                if (addPath && !path.toLowerCase().startsWith(internalRoot))
                {
                    results.add(path);
                }
            }
        }

        // The shell fallback runs on any level when the first pass found nothing, and keeps the
        // third space-separated field of each line that mentions /dev/block/vold.
        if (results.isEmpty())
        { //Method 2 for all versions
            String output = "";
            try
            {
                final Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                // The command is waited on before its output is read; output is appended in
                // 1024-byte chunks, and any error leaves the string empty so nothing is added.
                process.waitFor();
                final InputStream is = process.getInputStream();
                final byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1)
                {
                    output = output + new String(buffer, 0, read);
                }
                is.close();
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
            if (!output.trim().isEmpty())
            {
                String devicePoints[] = output.split("\n");
                for (String voldPoint : devicePoints)
                {
                    results.add(voldPoint.split(" ")[2]);
                }
            }
        }
        // On API 23+ a path must end in a volume id such as "ABCD-1234"; "/storage/abcd-1234" is
        // kept, and "/mnt/media_rw" is dropped. Below that level a path must contain "ext" or
        // "sdcard". remove(i--) steps the index back so the next item is not skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (int i = 0; i < results.size(); i++)
            { // Keep only paths ending in a volume id like XXXX-XXXX
                if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}"))
                {
                    Log.d(TAG, results.get(i) + " might not be extSDcard");
                    results.remove(i--);
                }
            }
        }
        else
        {
            for (int i = 0; i < results.size(); i++)
            { // Keep only paths that mention "ext" or "sdcard"
                if (!results.get(i).toLowerCase().contains("ext") && !results.get(i).toLowerCase().contains("sdcard"))
                {
                    Log.d(TAG, results.get(i) + " might not be extSDcard");
                    results.remove(i--);
                }
            }
        }
        String[] storageDirectories = new String[results.size()];
        for (int i = 0; i < results.size(); ++i)
            storageDirectories[i] = results.get(i);

        return storageDirectories;
    }

    /**
     * Shows home_dir in a borderless dialog sized to at least 70% of the visible window width, for
     * example 756 pixels on a 1080-pixel frame.
     */
    private void showDirFullNameDialog()
    {
        dialog_dir_fullname = new Dialog(this);
        dialog_dir_fullname.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_dir_fullname.setContentView(R.layout.dialog_input);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_dir_fullname, null);
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.7f));

        dialog_dir_fullname.setContentView(layout);
        dialog_dir_fullname.show();

        // The background is made transparent after show, so only the inflated layout's own shape
        // is drawn.
        dialog_dir_fullname.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView dir_fullname = dialog_dir_fullname.findViewById(R.id.tvDirFullName);
        Button btnCancel = dialog_dir_fullname.findViewById(R.id.btnCancel);

        dir_fullname.setText(home_dir);

        btnCancel.setOnClickListener(view -> dialog_dir_fullname.dismiss());
    }

    /**
     * Adds FLAG_KEEP_SCREEN_ON for true and clears it for false; the flag applies only while this
     * activity's window is shown.
     */
    public void KeepScreenOn(boolean On)
    {
        if (!On)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else
        {
            if (On)
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
