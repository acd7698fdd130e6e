/*
 * Inflates activity_info as the whole screen, with no state and no logic beyond setting that
 * layout.
 */
package com.belvarel.aethermap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the map's description.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
