/*
 * Turns a list of dialogRow values into list rows built from the platform's single-text layout, so
 * each row view is a TextView that this adapter fills with the row's text and one left icon.
 */
package com.belvarel.aethermap.Utills;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each dialogRow as a line of text with its icon, where it has one, on the left.
 */
public class DialogRowAdapter extends ArrayAdapter<dialogRow> {

    public DialogRowAdapter(Activity activity, ArrayList<dialogRow> rows) {
        super(activity, android.R.layout.simple_list_item_1, rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        dialogRow row = getItem(position);
        view.setText(row.text);
        // A non-null drawable takes precedence over the resource id; when it is null the id is
        // used, and an id of 0 clears any icon left on a recycled view.
        if (row.icon != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(row.icon, null, null, null);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(row.iconResource, 0, 0, 0);
        }
        return view;
    }
}
