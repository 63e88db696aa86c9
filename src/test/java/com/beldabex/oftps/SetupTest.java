/*
 * Drives the Setup screen as a user does. It opens Setup from the main screen's menu with the
 * intent MainActivity started, clicks lvOption rows by position and works the dialog each row
 * opens. Rows 0 to 7 are used as user id, password, port, folder, login limit, anonymous, about
 * and reset. Tests commit preferences directly and read back what a dialog saved.
 */
package com.beldabex.oftps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Setup opened from the main screen's menu, its rows and its dialogs' buttons clicked. */
public class SetupTest extends AppTest {

    Setup openSetup() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.setup);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Setup is built from the very intent the menu item started, so whatever MainActivity puts
        // in it reaches Setup.
        return Robolectric.buildActivity(Setup.class, intent).setup().get();
    }

    static Dialog clickRow(Setup setup, int position) {
        shadowOf((ListView) setup.findViewById(R.id.lvOption)).performItemClick(position);
        // Each row's dialog is found as the latest dialog shown, so the click must open it before
        // this lookup.
        return ShadowDialog.getLatestDialog();
    }

    static void type(EditText editText, String keys) {
        // Clears the prefilled text first, then adds one character at a time as separate key
        // presses would.
        editText.setText("");
        for (char key : keys.toCharArray()) {
            editText.append(String.valueOf(key));
        }
    }

    /** Opens the input dialog of a row, checks what it is prefilled with, types the keys and taps Save. */
    Dialog typeAndSave(Setup setup, int row, String prefilled, String keys) {
        Dialog dialog = clickRow(setup, row);
        EditText input = dialog.findViewById(R.id.etInput);
        assertEquals(prefilled, input.getText().toString());
        type(input, keys);
        dialog.findViewById(R.id.btnSave).performClick();
        return dialog;
    }

    @Test
    public void theUserIdTakesOnlyLettersAndDigits() {
        // 'bob 7!' is saved as 'bob7': the space and the '!' are dropped, and the dialog closes
        // after saving.
        Dialog dialog = typeAndSave(openSetup(), 0, "oftps", "bob 7!");
        assertEquals("bob7", prefs.getString("user_id", ""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePasswordOpensDecodedAndIsSavedEncoded() throws Exception {
        // The dialog opens with the stored password decoded; the saved value is encoded, so only
        // decode gives back the typed text.
        typeAndSave(openSetup(), 1, "oftps1234", "newPw2");
        assertNotEquals("newPw2", prefs.getString("user_pw", ""));
        assertEquals("newPw2", new AES256Util().decode(prefs.getString("user_pw", "")));
    }

    @Test
    public void thePortTakesAtMostFourDigits() {
        // Six digits are typed and four kept: 123456 becomes 1234.
        typeAndSave(openSetup(), 2, "2121", "123456");
        assertEquals("1234", prefs.getString("port", ""));
    }

    @Test
    @Config(shadows = SdCardContext.class)
    public void theFolderListHighlightsTheSavedRowAndStoresTheTappedOne() {
        prefs.edit().putInt("root_dir", 5).commit();
        Setup setup = openSetup();
        LinearLayout rows = clickRow(setup, 3).findViewById(R.id.LayoutDirs);
        assertEquals(5, rows.getChildCount()); // the saved card is gone

        // A row's index equals its root_dir value: the saved 2 is row 2 in the logo color, row 0
        // is not, and tapping row 4 stores 4.
        prefs.edit().putInt("root_dir", 2).commit();
        rows = clickRow(setup, 3).findViewById(R.id.LayoutDirs);
        assertEquals(5, rows.getChildCount());
        assertEquals(color(R.color.color_logo), ((TextView) rows.getChildAt(2).findViewById(R.id.tvDirName)).getCurrentTextColor());
        assertNotEquals(color(R.color.color_logo), ((TextView) rows.getChildAt(0).findViewById(R.id.tvDirName)).getCurrentTextColor());
        rows.getChildAt(4).performClick();
        assertEquals(4, prefs.getInt("root_dir", 0));

        // Adding a volume gives a sixth row, index 5; tapping it stores 5 and creates the card's
        // folder.
        File card = ShadowEnvironment.addExternalDir("1a2b-3c4d");
        rows = clickRow(setup, 3).findViewById(R.id.LayoutDirs);
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(5).performClick();
        assertEquals(5, prefs.getInt("root_dir", 0));
        assertTrue(card.isDirectory());
    }

    @Test
    public void theLoginLimitListHighlightsTheSavedRowAndStoresTheTappedOne() {
        // max_login 3 is row 3, labelled 10 logins, out of five rows; tapping row 0 stores 0, and
        // the getter default 7 only shows up if nothing was stored.
        prefs.edit().putInt("max_login", 3).commit();
        LinearLayout rows = clickRow(openSetup(), 4).findViewById(R.id.LayoutLogins);
        assertEquals(5, rows.getChildCount());
        assertEquals("10 logins", ((TextView) rows.getChildAt(3).findViewById(R.id.tvMaxLogin)).getText().toString());
        assertEquals(color(R.color.color_logo), ((TextView) rows.getChildAt(3).findViewById(R.id.tvMaxLogin)).getCurrentTextColor());
        assertNotEquals(color(R.color.color_logo), ((TextView) rows.getChildAt(1).findViewById(R.id.tvMaxLogin)).getCurrentTextColor());
        rows.getChildAt(0).performClick();
        assertEquals(0, prefs.getInt("max_login", 7));
    }

    /** Taps a row as the list itself does, with the row's view: on a scrolled list it is not the child at the position. */
    static ImageView tapIcon(ListView options, int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // for example, with position 5 and first visible 3 the row is child 2.
        View row = options.getChildAt(position - options.getFirstVisiblePosition());
        options.performItemClick(row, position, position);
        return row.findViewById(R.id.ivIcon);
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void theAnonymousRowFlipsTheSettingAndItsIconAlsoOnAScrolledList() {
        ListView options = openSetup().findViewById(R.id.lvOption);
        options.setSelection(7);
        // Runs the queued layout so the selection has scrolled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(options.getFirstVisiblePosition() > 0);
        ImageView icon = tapIcon(options, 5);
        assertTrue(prefs.getBoolean("anonymous", false));
        // The same row view's icon switches in place between ic_checked and ic_check_none on each
        // tap.
        assertEquals(R.drawable.ic_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tapIcon(options, 5);
        assertFalse(prefs.getBoolean("anonymous", true));
        assertEquals(R.drawable.ic_check_none, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsTheAboutTextAsStyledHtml() {
        String html = aboutHtml();
        // The headings come from the Markdown rendered to HTML; the last two checks look for CSS
        // rules that Setup adds to the style sheet.
        assertTrue(html, html.contains("<h1>Only You FTP Server</h1>"));
        assertTrue(html, html.contains("<h2>Settings</h2>"));
        assertTrue(html, html.contains("h1 {color: orange; font-size: 22px;}"));
        assertTrue(html, html.contains("background-color: rgb(55,71,79)"));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void aboutShowsTheKoreanTextInKorea() {
        // The ko-rKR qualifier selects the Korean about text.
        assertTrue(aboutHtml().contains("<h2>설정</h2>"));
    }

    String aboutHtml() {
        Dialog dialog = clickRow(openSetup(), 6);
        // The WebView's last loadDataWithBaseURL call holds the whole page, style block included.
        return shadowOf((android.webkit.WebView) dialog.findViewById(R.id.mkvAbout)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void resetPutsEverySettingBackToItsDefault() throws Exception {
        Setup setup = openSetup();
        // Every setting is changed after Setup opens, so each assertion below shows that reset
        // wrote that key.
        prefs.edit().putString("user_id", "bob").putString("user_pw", new AES256Util().encode("x1")).putString("port", "21")
                .putInt("root_dir", 3).putInt("max_login", 4).putBoolean("anonymous", true).commit();
        clickRow(setup, 7).findViewById(R.id.btnReset).performClick();
        assertEquals("oftps", prefs.getString("user_id", ""));
        assertEquals("oftps1234", new AES256Util().decode(prefs.getString("user_pw", "")));
        assertEquals("2121", prefs.getString("port", ""));
        assertEquals(0, prefs.getInt("root_dir", -1));
        // The defaults after reset are root_dir 0 and max_login 1; the getter default -1 makes a
        // missing key fail.
        assertEquals(1, prefs.getInt("max_login", -1));
        assertFalse(prefs.getBoolean("anonymous", true));
    }

    @Test
    @Config(shadows = UpNavigation.class)
    public void theUpArrowReturnsToTheMainScreenWithTheNewSettings() {
        Setup setup = openSetup();
        typeAndSave(setup, 2, "2121", "2222");
        // android.R.id.home is the up arrow; UpNavigation makes it finish Setup and start
        // MainActivity.
        shadowOf(setup).clickMenuItem(android.R.id.home);
        assertTrue(setup.isFinishing());
        Intent up = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        closeApp();
        // MainActivity is rebuilt from the up intent to show that it reads the new port 2222 on
        // return.
        controller = Robolectric.buildActivity(MainActivity.class, up).setup();
        assertEquals("2222", text(controller.get(), R.id.tvPortName));
    }

    @Test
    public void getVersionInfoGivesTheManifestsVersionName() {
        Setup setup = openSetup();
        assertEquals("1.0", setup.getVersionInfo(setup));
        // A null context gives Unknown instead of failing.
        assertEquals("Unknown", setup.getVersionInfo(null));
    }
}
