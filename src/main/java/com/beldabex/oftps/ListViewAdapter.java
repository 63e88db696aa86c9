/*
 * Feeds a ListView rows built from two parallel lists, with one icon and one title for each
 * addItem call. A row's position indexes both lists, getItem returns the title, and the row id is
 * the position itself.
 */
package com.beldabex.oftps;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Setup's option rows: an icon (ivIcon) and a title each, in the order they are added.
 */
public class ListViewAdapter extends BaseAdapter {

    /**
     * addItem keeps this list the same length as titles, because getView reads both at one
     * position.
     */
    private final ArrayList<Drawable> icons = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public void addItem(Drawable icon, String title) {
        icons.add(icon);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates listview_item only when no recycled row is passed in; a reused row keeps its
        // old views, so the icon and title are always set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item, parent, false);
        }
        ImageView ivIcon = convertView.findViewById(R.id.ivIcon);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        ivIcon.setImageDrawable(icons.get(position));
        tvTitle.setText(titles.get(position));
        return convertView;
    }
}
