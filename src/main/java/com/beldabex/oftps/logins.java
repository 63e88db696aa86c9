/*
 * A list row view that inflates R.layout.logins into itself and carries a label plus an index;
 * Setup builds one per login-limit option and saves the tapped row's index as max_login.
 */
package com.beldabex.oftps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

//loginsLayout Class
public class logins extends LinearLayout {
    public int index = 0;
    public TextView tvLogin;

    public logins (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public logins (Context context, String LoginName, int no) {
        super(context);
        init(context);
        tvLogin.setText(LoginName);
        // Set after init to the row's place in Setup's list, e.g. 4 for the fifth row.
        this.index =no;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.logins, this, true);
        // The label's id is tvMaxLogin, the same id Setup uses to recolour the selected row.
        tvLogin = findViewById(R.id.tvMaxLogin);
    }

    public void setLogin(String name) {
        this.tvLogin.setText(name);
    }

    public String getLogin() {
        return (String) tvLogin.getText();
    }

    public void setIndex(int no) {
        this.index = no;
    }

    public int getIndex() {
        return this.index;
    }
}
