/*
 * A list row view that inflates R.layout.dir into itself and carries a label plus an index; Setup
 * builds one per folder option and saves the tapped row's index as root_dir.
 */
package com.beldabex.oftps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

//DirLayout Class
public class dir extends LinearLayout {
    /**
     * Position in the caller's list; stays 0 unless the three-argument constructor or setIndex
     * sets it.
     */
    public int index = 0;
    public TextView tvDirName;

    public dir (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public dir (Context context, String DirName, int no) {
        super(context);
        init(context);
        tvDirName.setText(DirName);
        this.index =no;
    }

    /**
     * attachToRoot true makes the inflated views children of this row, so tvDirName is found here;
     * both constructors call this first.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dir, this, true);
        tvDirName = findViewById(R.id.tvDirName);
    }

    public void setDirName(String name) {
        this.tvDirName.setText(name);
    }

    public String getDirName() {
        return (String) tvDirName.getText();
    }

    public void setIndex(int no) {
        this.index = no;
    }

    public int getIndex() {
        return this.index;
    }
}
