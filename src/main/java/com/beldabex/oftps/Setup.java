/*
 * Settings screen for the FTP server: it lists eight options in a ListView and, on a tap, either
 * opens a dialog or flips a flag, writing to the private SharedPreferences file OnlyYouFTP through
 * one shared editor. The list position decides the action, so the order of addItem calls in
 * onCreate and the switch in the click listener must match. The user id, password and port go
 * through one input dialog chosen by eInputType, while the folder and login-limit dialogs build
 * rows of dir and logins views whose index is stored as an int. The about dialog renders a raw
 * Markdown resource, and the reset dialog rewrites every key this screen edits back to its
 * default.
 */
package com.beldabex.oftps;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.tiagohm.markdownview.MarkdownView;
import br.tiagohm.markdownview.css.InternalStyleSheet;
import br.tiagohm.markdownview.css.styles.Github;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

public class Setup extends AppCompatActivity {

    /**
     * Filled once in onCreate; its row positions 0 to 7 are what the item click listener switches
     * on.
     */
    ListViewAdapter   adapterOption;
    ListView          lvOption;

    /**
     * Each show method puts a new Dialog into its field every time it runs, and the button lambdas
     * dismiss through the field, so they act on the latest dialog.
     */
    Dialog  dialog_input;
    Dialog  dialog_dir;
    Dialog dialog_maxlogins;
    Dialog  dialog_about;
    Dialog  dialog_default_reset;
    Dialog  dialog_help;

    /**
     * Holds user_id, user_pw (encoded), port (as a string), root_dir and max_login (row indexes)
     * and anonymous (a boolean).
     */
    SharedPreferences spOption;
    /**
     * Created once in onCreate and reused for every write; each write is followed by apply, which
     * saves asynchronously.
     */
    SharedPreferences.Editor OptionEditor;

    View    view;
    /**
     * The resolved color_bg, shared by the action bar and the status bar.
     */
    int colorState;

    /**
     * Selects the title, input filter, keyboard and preference key that showInputDialog uses and
     * that its Save button writes.
     */
    private enum eInputType { USER_ID, USER_PW, PORT };

    // Only letters and digits are accepted
    protected InputFilter filter = (source, start, end, dest, dstart, dend) -> {

        // The framework passes only the inserted text as source; a chunk containing any other
        // character is replaced by the empty string, so pasting ab-c inserts nothing, while
        // returning null keeps the chunk as typed.
        Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
        if (!ps.matcher(source).matches()) {
            return "";
        }
        return null;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // Toolbar & ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        colorState = ContextCompat.getColor(this, R.color.color_bg);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setElevation(0);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            toolbar.setElevation(0);
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorState));
        // The HTML only colours the title; &nbsp; adds one leading space before the string
        // resource.
        Objects.requireNonNull(getSupportActionBar()).setTitle(Html.fromHtml(
                "<font color='#F5B733'>&nbsp;"+getString(R.string.app_setup)+"</font>"));

        view = new View(this);
        // The status bar takes the same colour as the action bar; setStatusBarColor exists only
        // from Lollipop on, so older versions keep the theme colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(colorState);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorState);
        }


        //Option Preference
        spOption = getSharedPreferences("OnlyYouFTP", MODE_PRIVATE);
        // A single editor made here serves every later write in this activity.
        OptionEditor = spOption.edit();
        adapterOption = new ListViewAdapter();
        lvOption = findViewById(R.id.lvOption);
        lvOption.setAdapter(adapterOption);
        lvOption.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Read once to pick the initial checkbox icon; later toggles read the preference again
        // rather than this local.
        boolean anonymous = spOption.getBoolean("anonymous", false);

        // Row order sets the positions 0 to 7 handled by the click listener below, so inserting or
        // reordering a row means changing that switch too.
        adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_edit), getString(R.string.setup_userid));
        adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_edit), getString(R.string.setup_userpw));
        adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_edit), getString(R.string.setup_port));
        adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_radio), getString(R.string.setup_dir));
        adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_radio), getString(R.string.setup_maxlogins));

        if (anonymous) {
            adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_checked), getString(R.string.setup_anonymous));
        } else {
            adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_check_none), getString(R.string.setup_anonymous));
        }

        adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_license), getString(R.string.setup_about));
        adapterOption.addItem(ContextCompat.getDrawable(this, R.drawable.ic_settings_suggest), getString(R.string.setup_default_reset));


        // v is the tapped row's view; only position 5 uses it, to swap the icon in place without
        // rebuilding the adapter.
        lvOption.setOnItemClickListener((parent, v, position, id) -> {
            switch (position) {
                case 0:
                    showInputDialog(eInputType.USER_ID);
                    break;
                case 1:
                    showInputDialog(eInputType.USER_PW);
                    break;
                case 2:
                    showInputDialog(eInputType.PORT);
                    break;
                case 3:
                    showDirDialog();
                    break;
                case 4:
                    showLoginsDialog();
                    break;
                case 5:
                    // Flips the stored flag and the row icon together, e.g. a stored true becomes
                    // false and the icon turns to ic_check_none.
                    if (spOption.getBoolean("anonymous", false)) {
                        OptionEditor.putBoolean("anonymous", false);
                        OptionEditor.apply();
                        ImageView ivIcon = v.findViewById(R.id.ivIcon);
                        ivIcon.setImageResource(R.drawable.ic_check_none);
                    } else {
                        OptionEditor.putBoolean("anonymous", true);
                        OptionEditor.apply();
                        ImageView ivIcon = v.findViewById(R.id.ivIcon);
                        ivIcon.setImageResource(R.drawable.ic_checked);
                    }
                    break;
                case 6:
                    showAboutDialog();
                    break;
                case 7:
                    showResetDialog();
                    break;
            }
        });
    }

    /**
     * Opens one dialog for the user id, password or port, prefilled from preferences; Save writes
     * the trimmed text back under the matching key and Cancel discards it.
     */
    public void showInputDialog(eInputType type) {
        // Stays empty if decoding the stored password throws, so the field then opens blank.
        String data = "";
        dialog_input = new Dialog(this);
        dialog_input.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_input.setContentView(R.layout.dialog_input);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_input, null);
        // The layout set above is replaced by this freshly inflated copy, whose root gets a
        // minimum width of 70% of the visible window frame, e.g. 756 px on a 1080 px frame.
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.7f));
        dialog_input.setContentView(layout);
        dialog_input.show();
        // Clears the dialog window's own background so only the inflated layout is drawn.
        dialog_input.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Views are looked up on the dialog, which now holds the inflated layout.
        TextView  tvTitle = dialog_input.findViewById(R.id.tvTitle);
        Button  btnCancel = dialog_input.findViewById(R.id.btnCancel);
        Button  btnSave = dialog_input.findViewById(R.id.btnSave);
        final EditText  etInput = dialog_input.findViewById(R.id.etInput);
        etInput.setSelection(etInput.length());

        switch (type){
            case USER_ID:
            case USER_PW:
                // The id and password accept only letters and digits through filter; the password
                // uses plain text input, so it is shown unmasked.
                etInput.setFilters(new InputFilter[]{filter});
                etInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case PORT:
                // The port is limited to four characters, so values up to 9999 can be entered, and
                // the number keyboard allows only digits.
                etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
                break;
        }

        switch (type){
            case USER_ID:
                tvTitle.setText(getString(R.string.setup_userid));
                // Falls back to the default_id resource when nothing has been saved yet; the
                // password and port cases use the same fallback pattern.
                etInput.setText(spOption.getString("user_id", getString(R.string.default_id)));
                break;
            case USER_PW:
                tvTitle.setText(getString(R.string.setup_userpw));
                // [Dec]암호 복호화
                try {
                    // Any exception from decoding is printed, and data stays empty.
                    data = new AES256Util().decode(spOption.getString("user_pw", getString(R.string.default_pw)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                etInput.setText(data);
                break;
            case PORT:
                tvTitle.setText(getString(R.string.setup_port));
                etInput.setText(spOption.getString("port", getString(R.string.default_port)));
                break;
        }


        btnCancel.setOnClickListener(v -> dialog_input.dismiss());

        // Save trims the text, so leading and trailing spaces are dropped; an empty id or port is
        // stored as an empty string, not replaced by the default.
        btnSave.setOnClickListener(v -> {
            switch (type){
                case USER_ID:
                    OptionEditor.putString("user_id", etInput.getText().toString().trim());
                    OptionEditor.apply();
                    break;
                case USER_PW:
                    // [Enc]암호 암호화
                    String encoded = "";
                    try {
                        // If encoding throws, encoded stays empty and the empty string is saved as
                        // user_pw.
                        encoded = new AES256Util().encode(etInput.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    OptionEditor.putString("user_pw", encoded);
                    OptionEditor.apply();
                    break;
                case PORT:
                    OptionEditor.putString("port", etInput.getText().toString().trim());
                    OptionEditor.apply();
                    break;
            }
            // Runs after every branch, including a failed encode, so Save always closes the
            // dialog.
            dialog_input.dismiss();
        });
    }

    // Display List of Folders that can be Limited Scope of the FTP service.
    public void showDirDialog() {
        // Builds one row per folder option each time it opens, then colours the row matching the
        // saved root_dir with color_logo.
        dialog_dir = new Dialog(this);
        dialog_dir.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_dir.setContentView(R.layout.dialog_dir);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_dir, null);
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.7f));
        dialog_dir.setContentView(layout);
        dialog_dir.show();
        dialog_dir.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = dialog_dir.findViewById(R.id.btnCancel);
        LinearLayout linLayoutDirs = dialog_dir.findViewById(R.id.LayoutDirs);

        // storage all
        File[] storage = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);
        boolean extSDcard = false;
        // getExternalFilesDirs returns one entry per storage volume, and an entry is null while
        // its volume is unavailable; the card row is offered only when a second entry exists and
        // both entries are non-null.
        if(storage.length>1) {
            // storage[0] - internal SDcard
            // storage[1] - external SDcard
            if (storage[0] != null && storage[1] != null) {
                extSDcard = true;
            }
        }

        // The list position is the value saved as root_dir: 0 dirs_sd, 1 dirs_dcim, 2
        // dirs_download, 3 dirs_music, 4 dirs_movies and 5 dirs_extSd when present.
        ArrayList<String> dirNames = new ArrayList<>();

        dirNames.add(getString(R.string.dirs_sd));
        dirNames.add(getString(R.string.dirs_dcim));
        dirNames.add(getString(R.string.dirs_download));
        dirNames.add(getString(R.string.dirs_music));
        dirNames.add(getString(R.string.dirs_movies));
        if(extSDcard) {
            dirNames.add(getString(R.string.dirs_extSd));
        }
        for(int i=0; i < dirNames.size(); i++) {
            // Each row keeps its position in index, and the lambda reads it from the row captured
            // in this iteration, so every row saves its own value, e.g. tapping the dirs_music row
            // saves 3.
            dir dir = new dir(getApplicationContext(), dirNames.get(i), i);
            dir.setOnClickListener(v -> {
                // Every case saves dir.index, applies it and closes the dialog; an index outside 0
                // to 5 does nothing.
                switch (dir.index) {
                    case 0:
                        OptionEditor.putInt("root_dir", 0);
                        OptionEditor.apply();
                        dialog_dir.dismiss();
                        break;
                    case 1:
                        OptionEditor.putInt("root_dir", 1);
                        OptionEditor.apply();
                        dialog_dir.dismiss();
                        break;
                    case 2:
                        OptionEditor.putInt("root_dir", 2);
                        OptionEditor.apply();
                        dialog_dir.dismiss();
                        break;
                    case 3:
                        OptionEditor.putInt("root_dir", 3);
                        OptionEditor.apply();
                        dialog_dir.dismiss();
                        break;
                    case 4:
                        OptionEditor.putInt("root_dir", 4);
                        OptionEditor.apply();
                        dialog_dir.dismiss();
                        break;
                    case 5:
                        OptionEditor.putInt("root_dir", 5);
                        OptionEditor.apply();
                        dialog_dir.dismiss();
                        break;
                }
            });
            linLayoutDirs.addView(dir);
        }

        btnCancel.setOnClickListener(v -> dialog_dir.dismiss());

        // Highlighting runs after all rows are added, so count includes the card row when it is
        // present.
        int count = linLayoutDirs.getChildCount();
        // The saved index, default 0, selects which child row's label turns color_logo; a value
        // outside 0 to 5 highlights nothing.
        switch(spOption.getInt("root_dir", 0)){
            case 0:
                for(int i=0; i < count; i++){
                    View view = linLayoutDirs.getChildAt(0);
                    TextView tvDirName = view.findViewById(R.id.tvDirName);
                    tvDirName.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 1:
                for(int i=0; i < count; i++){
                    View view = linLayoutDirs.getChildAt(1);
                    TextView tvDirName = view.findViewById(R.id.tvDirName);
                    tvDirName.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 2:
                for(int i=0; i < count; i++){
                    View view = linLayoutDirs.getChildAt(2);
                    TextView tvDirName = view.findViewById(R.id.tvDirName);
                    tvDirName.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 3:
                for(int i=0; i < count; i++){
                    View view = linLayoutDirs.getChildAt(3);
                    TextView tvDirName = view.findViewById(R.id.tvDirName);
                    tvDirName.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 4:
                for(int i=0; i < count; i++){
                    View view = linLayoutDirs.getChildAt(4);
                    TextView tvDirName = view.findViewById(R.id.tvDirName);
                    tvDirName.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 5:
                // When root_dir is 5 but the card row was not added this time, child 5 is null and
                // the break ends the loop with no row highlighted.
                for(int i=0; i < count; i++){
                    View view = linLayoutDirs.getChildAt(5);
                    if (view == null) break; // no card row while the card is gone
                    TextView tvDirName = view.findViewById(R.id.tvDirName);
                    tvDirName.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
        }
    }

    /**
     * Follows the same pattern as the folder dialog with five fixed rows; the saved max_login is
     * the row index, not the number in the label, e.g. the login_10 row saves 3.
     */
    public void showLoginsDialog() {
        dialog_maxlogins = new Dialog(this);
        dialog_maxlogins.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_maxlogins.setContentView(R.layout.dialog_maxlogins);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_maxlogins, null);
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.7f));
        dialog_maxlogins.setContentView(layout);
        dialog_maxlogins.show();
        dialog_maxlogins.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = dialog_maxlogins.findViewById(R.id.btnCancel);
        LinearLayout linLayoutLogins = dialog_maxlogins.findViewById(R.id.LayoutLogins);

        ArrayList<String> loginNames = new ArrayList<>();

        loginNames.add(getString(R.string.login_1));
        loginNames.add(getString(R.string.login_2));
        loginNames.add(getString(R.string.login_5));
        loginNames.add(getString(R.string.login_10));
        loginNames.add(getString(R.string.login_50));
        for(int i=0; i < loginNames.size(); i++) {
            logins login = new logins(getApplicationContext(), loginNames.get(i), i);
            login.setOnClickListener(v -> {
                switch (login.index) {
                    case 0:
                        OptionEditor.putInt("max_login", 0);
                        OptionEditor.apply();
                        dialog_maxlogins.dismiss();
                        break;
                    case 1:
                        OptionEditor.putInt("max_login", 1);
                        OptionEditor.apply();
                        dialog_maxlogins.dismiss();
                        break;
                    case 2:
                        OptionEditor.putInt("max_login", 2);
                        OptionEditor.apply();
                        dialog_maxlogins.dismiss();
                        break;
                    case 3:
                        OptionEditor.putInt("max_login", 3);
                        OptionEditor.apply();
                        dialog_maxlogins.dismiss();
                        break;
                    case 4:
                        OptionEditor.putInt("max_login", 4);
                        OptionEditor.apply();
                        dialog_maxlogins.dismiss();
                        break;
                }
            });
            linLayoutLogins.addView(login);
        }

        btnCancel.setOnClickListener(v -> dialog_maxlogins.dismiss());

        int count = linLayoutLogins.getChildCount();
        // With nothing saved, the default 0 highlights the first row.
        switch(spOption.getInt("max_login", 0)){
            case 0:
                for(int i=0; i < count; i++){
                    View view = linLayoutLogins.getChildAt(0);
                    TextView tvMaxLogin = view.findViewById(R.id.tvMaxLogin);
                    tvMaxLogin.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 1:
                for(int i=0; i < count; i++){
                    View view = linLayoutLogins.getChildAt(1);
                    TextView tvMaxLogin = view.findViewById(R.id.tvMaxLogin);
                    tvMaxLogin.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 2:
                for(int i=0; i < count; i++){
                    View view = linLayoutLogins.getChildAt(2);
                    TextView tvMaxLogin = view.findViewById(R.id.tvMaxLogin);
                    tvMaxLogin.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 3:
                for(int i=0; i < count; i++){
                    View view = linLayoutLogins.getChildAt(3);
                    TextView tvMaxLogin = view.findViewById(R.id.tvMaxLogin);
                    tvMaxLogin.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
            case 4:
                for(int i=0; i < count; i++){
                    View view = linLayoutLogins.getChildAt(4);
                    TextView tvMaxLogin = view.findViewById(R.id.tvMaxLogin);
                    tvMaxLogin.setTextColor(getResources().getColor(R.color.color_logo));
                }
                break;
        }
    }

    /**
     * Opens a wider dialog, 90% of the visible frame, showing the about Markdown with a GitHub
     * style sheet plus rules coloured and sized from app resources.
     */
    private void showAboutDialog() {
        dialog_about = new Dialog(this);
        dialog_about.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_about.setContentView(R.layout.dialog_about);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_about, null);
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        dialog_about.setContentView(layout);
        dialog_about.show();
        dialog_about.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = dialog_about.findViewById(R.id.btnCancel);
        MarkdownView mkvAbout = dialog_about.findViewById(R.id.mkvAbout);

        // Rules are added to this sheet before addStyleSheet and loadMarkdown below, so the page
        // renders with them.
        InternalStyleSheet css = new Github();

        // style of all elements
        css.addRule("body", "margin: 0");
        css.addRule("body", "padding: 0");
        int color = getResources().getColor(R.color.color_bg2);
        // Only the red, green and blue parts of color_bg2 reach the CSS, so alpha is dropped; e.g.
        // 0xFF202020 becomes rgb(32,32,32).
        css.addRule("body", "background-color: rgb("+Color.red(color)+","+Color.green(color)+","+Color.blue(color)+")");
        // getDimension returns pixels; divided by the density they are CSS px, which a WebView
        // scales by the density itself.
        float density = getResources().getDisplayMetrics().density;
        // Example: a 14dp dimension at density 3.0 gives 42 px, divided back to 14 and written as
        // font-size: 14px; the int cast drops any fraction.
        css.addRule("body", "color: gray", "font-size: " + (int)(getResources().getDimension(R.dimen.about_text_default) / density) + "px");

        // headers
        int h1 = (int)(getResources().getDimension(R.dimen.about_text_h1) / density);
        int h2 = (int)(getResources().getDimension(R.dimen.about_text_h2) / density);
        int h3 = (int)(getResources().getDimension(R.dimen.about_text_h3) / density);
        int h4 = (int)(getResources().getDimension(R.dimen.about_text_h4) / density);
        css.addRule("h1", "color: orange", "font-size: " + h1 + "px");
        css.addRule("h2", "color: orange", "font-size: " + h2 + "px");
        css.addRule("h3", "color: orange", "font-size: " + h3 + "px");
        css.addRule("h4", "color: orange", "font-size: " + h4 + "px");

        mkvAbout.addStyleSheet(css);
        // This is an exact match on the locale string: ko_KR loads about_kr, while ko alone or any
        // other region loads about.
        if("ko_KR".equals(getResources().getConfiguration().locale.toString())) {
            mkvAbout.loadMarkdown(readAboutKr());
        } else {
            mkvAbout.loadMarkdown(readAbout());
        }
        btnCancel.setOnClickListener(v -> dialog_about.dismiss());
    }

    public void showResetDialog() {
        // Confirmation dialog; Reset writes every option this screen edits back to its default in
        // one tap.
        dialog_default_reset = new Dialog(this);
        dialog_default_reset.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_default_reset.setContentView(R.layout.dialog_default_reset);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_default_reset, null);
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.7f));
        // The minimum height is in raw pixels, not dp.
        layout.setMinimumHeight(400);
        dialog_default_reset.setContentView(layout);
        dialog_default_reset.show();
        dialog_default_reset.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button  btnCancel = dialog_default_reset.findViewById(R.id.btnCancel);
        Button  btnReset = dialog_default_reset.findViewById(R.id.btnReset);

        btnCancel.setOnClickListener(v -> dialog_default_reset.dismiss());

        btnReset.setOnClickListener(v -> {
            // Each put is applied on its own; if encoding the default password throws, an empty
            // user_pw is saved and the remaining keys are still reset.
            OptionEditor.putString("user_id", getString(R.string.default_id));
            OptionEditor.apply();
            {
                // [Enc]암호 암호화
                String data = "";
                try {
                    data = new AES256Util().encode(getString(R.string.default_pw));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OptionEditor.putString("user_pw", data);
                OptionEditor.apply();
            }
            OptionEditor.putString("port", getString(R.string.default_port));
            OptionEditor.apply();
            OptionEditor.putInt("root_dir", 0);
            OptionEditor.apply();
            // max_login returns to index 1, the second row (login_2), root_dir to 0 and anonymous
            // to false.
            OptionEditor.putInt("max_login", 1);
            OptionEditor.apply();
            OptionEditor.putBoolean("anonymous", false);
            OptionEditor.apply();

            dialog_default_reset.dismiss();
        });
    }

    /**
     * Returns the app's versionName from the package manager, or Unknown for a null context or
     * when the package lookup throws NameNotFoundException.
     */
    public String getVersionInfo(Context context){

        if(context == null)
            return "Unknown";

        String version = "Unknown";

        try {
            version = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
            Log.e("", "Version :" + e.getMessage());
        }
        return version;
    }

    /**
     * Reads the raw about resource one byte at a time until read returns -1, then decodes all the
     * bytes at once as UTF-8, so multibyte characters are never split; returns null if an
     * IOException occurs.
     */
    private String readAbout() {
        String strData = null;
        InputStream is = getResources().openRawResource(R.raw.about);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = 0;

        try {

            i = is.read();
            while (i != -1)
            {
                baos.write(i);
                i = is.read();
            }
            strData = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return strData;
    }

    /**
     * Same as readAbout but for about_kr, which is used when the locale string is exactly ko_KR.
     */
    private String readAboutKr() {
        String strData = null;
        InputStream is = getResources().openRawResource(R.raw.about_kr);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = 0;

        try {

            i = is.read();
            while (i != -1)
            {
                baos.write(i);
                i = is.read();
            }
            strData = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return strData;
    }
}
