package com.belvarel.aethermap.Utills;

import android.graphics.drawable.Drawable;

/**
 * A row of the rating dialog: its text and an optional icon, given as a resource id (0 for none)
 * or as a drawable.
 */
public class dialogRow {

    final String text;
    final int iconResource;
    final Drawable icon;

    public dialogRow(String text, int iconResource, Drawable icon) {
        this.text = text;
        this.iconResource = iconResource;
        this.icon = icon;
    }
}
