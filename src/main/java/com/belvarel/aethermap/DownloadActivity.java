package com.belvarel.aethermap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belvarel.aethermap.Utills.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Imports the bundled map: copies its zip from the assets folder "fonts" into the game's worlds
 * folder and unpacks it there. On success the "aethermap" preference becomes "OK" and the result
 * is RESULT_OK with the extra "key" = "done".
 */
public class DownloadActivity extends Activity {

    private static final String MAP_FILE = "aethermap.zip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
        File zip = new File(worlds, MAP_FILE);
        worlds.mkdirs();
        boolean copied = false;
        try (InputStream in = getAssets().open("fonts/" + MAP_FILE);
             OutputStream out = new FileOutputStream(zip)) {
            ZipUtils.copy(in, out);
            copied = true;
        } catch (IOException e) {
            Log.e("DownloadActivity", "Copying the map failed", e);
        }
        if (copied && ZipUtils.unpackZip(zip, worlds)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("aethermap", "OK").apply();
            setResult(RESULT_OK, new Intent().putExtra("key", "done"));
        }
        finish();
    }
}
