/*
 * Runs the app's main menu screen. It styles the buttons with a font from assets, loads a banner
 * and an interstitial ad, sets up an animated instructions popup, and wires the menu buttons. The
 * import button checks connectivity, checks that the game package is installed, and reads the
 * "aethermap" preference. It then shows the interstitial, whose close handler starts
 * DownloadActivity for a result; onActivityResult restores the menu and updates that preference.
 * The rate button picks a Google account and then opens a market page. Static flags set while
 * offline let onRestart replay the pending action once the user comes back.
 */
package com.belvarel.aethermap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.AccountPicker;
import com.belvarel.aethermap.Utills.DialogRowAdapter;
import com.belvarel.aethermap.Utills.ZipUtils;
import com.belvarel.aethermap.Utills.dialogRow;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the animation listener for both popup animations, which switch the popup's visibility,
 * and as a click listener that toggles the popup.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,Animation.AnimationListener {

    private Button btn_import_mod, btn_import_texture, btn_too_many, btn_mod_info,btn_instructions,moreApps,rateUs;
    private Typeface tf;
    private Typeface font;
    private TextView topview;
    private SharedPreferences sp;
    private RelativeLayout layout_MainMenu,linearLayoutPopup;
    private Animation popupShow,popupHide;
    private Button btnGo;
    private ImageButton btnclose;
    private TextView txt_top,txt_below;
    /**
     * Static, so every instance shares them; they are refreshed in initPopupWindow and
     * onConfigurationChanged and used only to size the popup.
     */
    private static int screenHeight,screenWidth;

    /*-------------------------AdMob & Chartboost-------------------------*/

    private static final String TAG = "Chartboost";

    private boolean installed;
    /**
     * Created anew by each initadmob call and loaded again after every close, so a later import
     * tap can find a ready ad.
     */
    private InterstitialAd mInterstitialAd;
    private String toastStr;
    /**
     * Holds the external-storage path most recently written by Map.
     */
    private static String mPath;

    /*---------------------------------------------------------------------*/

    String[] listContent = { "one", "two"};
    private AssetManager assetManager;
    /**
     * When 1, onRestart launches DownloadActivity if the device is online; both launch paths reset
     * it to 0.
     */
    private static int checker = 0;
    private Activity mActivity;
    /**
     * Set when the rate button is tapped offline; onRestart then opens the market page once and
     * clears the flag.
     */
    private static boolean isonRateUs = false;
    /**
     * Same replay rule as isonRateUs, but for the publisher search page.
     */
    private static boolean isonMoreApps = false;
    private ListView dialog_ListView;
    private static boolean isintialized = true;
    private static boolean isAdfetched = false;
    private static boolean isWatched = true;
    private static boolean clicked = false;
    /**
     * Id of the managed rating dialog built in onCreateDialog.
     */
    private static final int CUSTOM_DIALOG_ID = 0;
    /**
     * Request code that onActivityResult matches to the account picker's result.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    /**
     * Holds the account name returned by the picker.
     */
    private static String accountName = null;
    private String status;
    private boolean rateusselected = false;
    /**
     * Millisecond timestamp taken just before the market page opens after an account is picked;
     * getCurrentTimeDif measures from it.
     */
    private long currentTime = 0;
    /**
     * Account part of the stored "account&mod" string, parsed in getAccount.
     */
    private String storedAccount = "";
    /**
     * Cleared by getAccount when the stored account and mod match a device account and the
     * R.string.show value.
     */
    private boolean canshowdialog = true;
    /**
     * Part after the last '&' in the stored string.
     */
    private String mod = null;
    private View mDecorView;
    /**
     * Set to 1 when showAdds or onRestart launches DownloadActivity, so an OK result resets the
     * "aethermap" preference and clears it back to 0.
     */
    private int result = 0;
    private boolean idselected = false;
    private boolean rateusbtnselected = false;
    /**
     * Set by the ad listener and by the import handler to record whether an interstitial was
     * ready.
     */
    private boolean isAddloaded = false;
    private boolean btnclicked = false;
    private String msg;
    /**
     * The "aethermap" preference value read on import; it goes to DownloadActivity as the "Result"
     * extra.
     */
    private String isInstalled;
    /**
     * Only the ad listener's failure callback assigns it, so once true it stays true for this
     * activity instance.
     */
    private boolean isfailedtoLoad = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before lookups, and initPopupWindow must run before initListeners
        // because the close-button listener is attached to btnclose, which is only assigned there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initRequiredFields();

        initadmob();

        initPopupWindow();

        initListeners();
    }

    /**
     * Builds a fresh interstitial and loads it together with the bottom banner from one shared
     * request; it is called from onCreate and again whenever an import tap finds no loaded ad.
     */
    public void initadmob(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        final AdRequest adRequest = new AdRequest.Builder().build();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        mInterstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd; loading is asynchronous, so the callbacks still
        // arrive through it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Marks the ad as ready only if the interstitial itself reports loaded.
                if (mInterstitialAd.isLoaded()) {
                    isAddloaded = true;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isfailedtoLoad = true;
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {

                // Requests the next ad first, then continues the import flow: the menu is dimmed
                // to 0.2 alpha and DownloadActivity starts with request code 3; onActivityResult
                // restores full alpha.
                mInterstitialAd.loadAd(adRequest);

                Intent new_intent = new Intent(MainActivity.this, DownloadActivity.class);
                new_intent.putExtra("Result", isInstalled);
                layout_MainMenu.setAlpha(0.2f);
                startActivityForResult(new_intent, 3);
            }
        });
    }

    private void initRequiredFields() {
        // The same typeface is reused for every menu button and for the custom dialog text.
        tf = Typeface.createFromAsset(this.getAssets(), "fonts/Minecraftia.ttf");
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Message for the completion dialog that onActivityResult shows when DownloadActivity
        // returns "done".
        msg = getResources().getString(R.string.item_complete_msg);

        topview = (TextView) findViewById(R.id.topview);
        // Anchors this activity's window to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        topview.setTypeface(tf);
        mActivity = MainActivity.this;

        btn_import_mod = (Button) findViewById(R.id.btn_import_mod);
        btn_mod_info = (Button) findViewById(R.id.btn_mod_info);
        btn_instructions = (Button) findViewById(R.id.button_instructions);
        moreApps = (Button) findViewById(R.id.imgbtn_more_apps);
        rateUs = (Button) findViewById(R.id.imgbtn_rateus);

        moreApps.setTypeface(tf);
        rateUs.setTypeface(tf);

        layout_MainMenu = (RelativeLayout) findViewById(R.id.mainlayout);
        // Makes sure the main layout is shown even if the layout file declares it invisible.
        if (layout_MainMenu.getVisibility() == View.INVISIBLE) {
            layout_MainMenu.setVisibility(View.VISIBLE);
        }


        btn_import_mod.setTypeface(tf);
        btn_mod_info.setTypeface(tf);
        btn_instructions.setTypeface(tf);
    }

    /**
     * The id picks the behaviour. Id 1 adds the completion title and a Cancel button, and its
     * neutral button launches the game. Id 0 opens Wi-Fi settings. Id 2 opens the game's market
     * details page. For example, id 1 with the game missing chains into an id 2 dialog, whose
     * button then opens the store.
     */
    public void showDialog(String msg, String button_title, final int id) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if(id == 1) {
            alertDialog.setTitle(getResources().getString(R.string.item_complete_title));
        }
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(id == 1) {
                    Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");

                    // A null launch intent means no launchable activity for the package, so the
                    // user is sent to the id 2 store dialog instead.
                    if(launchIntent == null) {
                        showDialog("Error! Instal MineCraft PE","OK",2);
                        return;
                    }
                    startActivity(launchIntent);

                }
                else if(id == 0) {
                   startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
                else if(id == 2) {
                        final String appPackageName = "com.mojang.minecraftpe";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + appPackageName));
                        startActivity(intent);
                }

                dialog.dismiss();

            }
        });
        if(id == 1) {
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alertDialog.show();
    }

    private void initPopupWindow(){
        // Both animations report to this activity, and onAnimationStart uses them to switch the
        // popup's visibility.
        popupShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        popupShow.setAnimationListener(this);
        popupHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        popupHide.setAnimationListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        linearLayoutPopup =(RelativeLayout) findViewById(R.id.linearLayoutPopUp);
        // Starts hidden, so the instructions button's GONE check opens it on the first tap.
        linearLayoutPopup.setVisibility(View.GONE);

        // The popup fills the lower three quarters of the screen. For example, with a 1920 px tall
        // display it is 1440 px high with a 480 px top margin.
        RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (screenHeight*3)/4);
        popupLayoutParams.setMargins(0, screenHeight/4, 0, 0);
        linearLayoutPopup.setLayoutParams(popupLayoutParams);

        btnclose = (ImageButton) linearLayoutPopup.findViewById(R.id.hide_popup_button);
        txt_top = (TextView) linearLayoutPopup.findViewById(R.id.txt_popup_top);
        txt_below =(TextView) linearLayoutPopup.findViewById(R.id.txt_popup_below);
        btnGo = (Button) linearLayoutPopup.findViewById(R.id.btn_blocklauncher);
        // The launcher button inside the popup stays invisible; only the two instruction texts are
        // shown.
        btnGo.setVisibility(View.INVISIBLE);
        txt_top.setText(Constant.INSTRUCTIONS);
        txt_below.setText(Constant.INSTRUCTIONS_NOTE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the popup is open, Back animates it closed instead of leaving the activity.
        if(linearLayoutPopup.getVisibility() == View.VISIBLE) {
            linearLayoutPopup.startAnimation(popupHide);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the same three-quarter geometry from the new display size so the popup fits
        // after rotation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        RelativeLayout.LayoutParams popupLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (screenHeight*3)/4);
        popupLayoutParams.setMargins(0, screenHeight/4, 0, 0);
        linearLayoutPopup.setLayoutParams(popupLayoutParams);
    }

    private void hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        mDecorView.setSystemUiVisibility (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide navigation bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void showSystemUI() {
        // Keeps the stable layout flags so content does not jump, but drops the hide flags so the
        // system bars reappear.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Starts DownloadActivity directly, with no interstitial, whenever the device is online.
     * Setting result to 1 makes an OK result reset the preference. When offline it shows the Wi-Fi
     * dialog, whose OK button opens Wi-Fi settings.
     */
    public void showAdds() {
        if(isOnline()) {
            checker = 0;
            result = 1;
            Intent new_intent = new Intent(this, DownloadActivity.class);
            new_intent.putExtra("Result", isInstalled);
            layout_MainMenu.setAlpha(0.2f);
            startActivityForResult(new_intent, 3);
        }
        else {
            showDialog("Turn WiFi ON and Retry", "OK");
        }
    }

    private void initListeners() {
        // Opens the info screen with a push-down transition.
        btn_mod_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,InfoActivity.class));
                overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
            }
        });

        btn_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup only when it is fully gone, so repeated taps do not restart the
                // show animation.
                if(linearLayoutPopup.getVisibility() == View.GONE) {
                    linearLayoutPopup.startAnimation(popupShow);
                }
            }
        });

        btn_import_mod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check below must pass in order: network, game installed, not already
                // imported, ad ready.
                clicked = true;
                if (isOnline()) {

                    if (isMineGameinstalled()) {
                        // The preference defaults to "NOT"; a stored "OK", in any case, counts as
                        // already installed and only shows a toast.
                        isInstalled = sp.getString("aethermap", "NOT");
                        if (!isInstalled.equalsIgnoreCase("OK")) {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                isAddloaded = true;
                                btnclicked = true;
                                // DownloadActivity is not started here; the ad's onAdClosed
                                // callback starts it once the user dismisses the ad.
                                mInterstitialAd.show();
                            } else {
                                // The new load finishes later, so isfailedtoLoad reflects an
                                // earlier failed load. When that flag is set, DownloadActivity
                                // starts right away, but the network toast still shows.
                                initadmob();
                                if (isfailedtoLoad) {
                                    Intent new_intent = new Intent(MainActivity.this, DownloadActivity.class);
                                    new_intent.putExtra("Result", isInstalled);
                                    layout_MainMenu.setAlpha(0.2f);
                                    startActivityForResult(new_intent, 3);
                                }
                                isAddloaded = false;
                                btnclicked = true;
                                Toast.makeText(getApplicationContext(), "Network problem. Try again...!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showMsg("Already Installed");
                        }
                    } else {
                        showDialog("Please Install MineCraft PE first...!", "OK", 2);
                    }
                }
                else {
                    showDialog("Turn WiFi ON and Retry..!", "OK");
                }
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linearLayoutPopup.getVisibility() == View.VISIBLE) {
                    linearLayoutPopup.startAnimation(popupHide);
                }
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publisher's market search only when online; otherwise it flags the
                // request so onRestart can replay it.
                if(isOnline()){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:SampleDev"));
                    startActivity(intent);
                }
                else {
                    showDialog("Turn WiFi ON and Retry", "OK");
                    isonMoreApps = true;
                }
            }
        });

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account picker's result comes back through onActivityResult under
                // REQUEST_CODE_EMAIL, which then opens the market page.
                if(isOnline()){
                    rateusbtnselected = true;
                    chooseAccount();
                }
                else {
                    showDialog("Turn WiFi ON and Retry", "OK");
                    isonRateUs = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Toggles the popup: it shows when gone and hides otherwise.
        if(linearLayoutPopup.getVisibility() == View.GONE) {
            linearLayoutPopup.startAnimation(popupShow);
        } else {
            linearLayoutPopup.startAnimation(popupHide);
        }
    }

    /**
     * The game counts as installed when the package manager can give a launch intent for its
     * package.
     */
    private boolean isMineGameinstalled() {
        Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
        if(launchIntent == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation.equals(popupShow)){
        }
        else if(animation.equals(popupHide)) {

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility flips when the animation starts, so the GONE and VISIBLE checks in the click
        // handlers already see the target state during the animation.
        if(animation.equals(popupShow)) {
            linearLayoutPopup.setVisibility(View.VISIBLE);

        } else if(animation.equals(popupHide)) {
            linearLayoutPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Lists one asset folder and copies each listed name into the Download directory on external
     * storage, logging each file's failure and moving on to the next.
     */
    private void CopyAssets() {
        assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("fonts");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for(String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("files/" + filename);
                out = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/Download/" + filename);
                copyFile(in, out);
                // Each stream is nulled after a successful close, so the finally block's
                // closeQuietly calls skip it.
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
    }

    /**
     * Null-safe close that logs an IOException instead of throwing, for use in finally blocks.
     */
    private void closeQuietly(Closeable stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; a 2500-byte asset is written as 1024, 1024 and
     * 452 bytes. It leaves both streams open, and the caller closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public void Map(String filename) {
        // The target is the named file inside the game's worlds directory on external storage. The
        // copied file is unpacked into that same worlds directory, the path's parent.
        mPath = Environment.getExternalStorageDirectory().toString()+"/games/com.mojang/minecraftWorlds/" + filename;
        MoveToFolder(filename, mPath, "fonts");
        File zip = new File(mPath);
        // MoveToFolder logs its failures instead of throwing, so the existence check is what
        // decides whether to unzip.
        if (zip.exists()) {
            ZipUtils.unpackZip(zip, new File(zip.getParent() + "/"));
        }
    }

    /**
     * Copies a single asset, folder plus file name, to an absolute destination path, replacing any
     * file already there; failures are logged, not thrown.
     */
    public void MoveToFolder(String filename,String mPath, String assetFolder) {
        assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(assetFolder + "/" + filename);
            out = new FileOutputStream(mPath);
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * A stricter presence test than isMineGameinstalled. It needs a launch intent and at least one
     * activity that resolves it with MATCH_DEFAULT_ONLY.
     */
    private boolean appInstalledOrNot(Context ctx, String uri) {
        final PackageManager pm = ctx.getPackageManager();
        boolean appInstalled = false;
        Intent intent = pm.getLaunchIntentForPackage(uri);
        if(intent != null) {
            final List<ResolveInfo> lst = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(lst.size() > 0) {
                appInstalled = true;
            }
        }
        return appInstalled;
    }

    /**
     * Custom-layout dialog in the menu font. Every caller in this class passes "OK", so its button
     * always opens Wi-Fi settings before dismissing.
     */
    public void showDialog(String msg, final String button_title) {
        final Dialog alertDialog = new Dialog(MainActivity.this);
        alertDialog.setContentView(R.layout.dialog_layout);
        TextView textDialog = (TextView) alertDialog.findViewById(R.id.txt_dialogmsg);
        Button btnDialog = (Button) alertDialog.findViewById(R.id.btn_dialog);
        textDialog.setTypeface(tf);
        textDialog.setText(msg);
        btnDialog.setTypeface(tf);
        btnDialog.setText(button_title);
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button_title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog mdialog = null;
        switch (id) {
            case CUSTOM_DIALOG_ID:
                mdialog = new Dialog(this);
                ArrayList<dialogRow> mlist=new ArrayList<>();


                mdialog.setCancelable(true);
                mdialog.setCanceledOnTouchOutside(true);
                mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                mdialog.setContentView(R.layout.dialoglayout);
                mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // The list holds one row, so only position 0 triggers the rating flow.
                mlist.add(new dialogRow("Give 5 Stars To Import MAP..!!",0,null));
                dialog_ListView = (ListView) mdialog.findViewById(R.id.dialoglist);
                ArrayAdapter<String> arrayAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,listContent);
                DialogRowAdapter arradapt= new DialogRowAdapter(mActivity,mlist);
                dialog_ListView.setAdapter(arradapt);

                dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent,final View view,
                                            final int position, long id) {

                        // Rating needs a connection because the flow ends on a market page; the
                        // dialog is dismissed either way.
                        if (position == 0) {
                            if (isOnline()) {
                                rateusselected = true;
                                chooseAccount();
                            } else {
                                showDialog("Turn WiFi ON and Retry", "OK");
                            }
                        }
                        dismissDialog(CUSTOM_DIALOG_ID);
                    }

                });
                break;
            default:
                break;
        }
        return mdialog;
    }

    /**
     * Returns false when there is no active network, which getActiveNetworkInfo reports as null.
     * Otherwise it needs the network both connected and available.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()
                && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes the value to a .txt file named after R.string.show in a "dataa" directory on external
     * storage, creating the directory if needed and replacing earlier contents. getAccount expects
     * the value as "account&mod".
     */
    public void saveValueToExternalStorage(String value) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fullPath = root+"/dataa/";
        try
        {
            File dir = new File (fullPath);
            if(!dir.exists())
            {
                dir.mkdirs();
            }
            File file = new File (fullPath, getString(R.string.show) +".txt");
            if(!file.exists())
                file.createNewFile();
            // The finally block closes the stream even if the write fails.
            OutputStream fOut = new FileOutputStream(file);
            try
            {
                fOut.write(value.getBytes());
            } finally {
                fOut.close();
            }
            fOut.flush();
            fOut.close();
        }
        catch (Exception e)
        {
            Log.e("saveToExternalStorage()", e.getMessage());
        }
    }

    /**
     * Reads the whole file into a buffer sized from the file's length in a single read. Any
     * exception, such as a missing file, is logged and leaves the result null.
     */
    public String getValueToExternalStorage() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fullPath = root+"/dataa/"+ getString(R.string.show)+".txt";
        int length;
        String contents = null;
        FileInputStream in;
        try
        {
            File file = new File (fullPath);
            length = (int) file.length();
            byte[] bytes = new byte[length];


            in = new FileInputStream(file);
            try {
                in.read(bytes);
            } finally {
                in.close();
            }

            contents = new String(bytes);
            in.close();

        }
        catch (Exception e)
        {
            Log.e("saveToExternalStorage()", e.getMessage());
        }

        return contents;
    }

    public void getAccount(){
        // Only Google-type accounts on the device are compared against the stored value.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        status = getValueToExternalStorage();
        if(status != null && status.length() > 0) {
            storedAccount = status.substring(0,status.lastIndexOf("&"));
            mod = status.substring(status.lastIndexOf("&")+1,status.length());
            for (int i = 0; i < accounts.length; i++){
                // Account names compare ignoring case; the first account where both parts match
                // clears canshowdialog and ends the search.
                if(accounts[i].name.equalsIgnoreCase(storedAccount) && mod.equalsIgnoreCase(getString(R.string.show))){
                    canshowdialog = false;
                    return;
                }
            }
        }
    }

    /**
     * Opens the account picker limited to Google accounts and always prompts, even with one
     * account. If no activity can handle the picker, nothing happens.
     */
    public void chooseAccount(){
        try{
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" }, true, null, null, null, null);
            startActivityForResult(intent, REQUEST_CODE_EMAIL);
        }catch (ActivityNotFoundException e){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After an account is picked, it stores the name, records the time, and opens this app's
        // market details page.
        if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK) {
            idselected = true;
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            final String appPackageName = "com.sampledev.aethermap";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            Date now = new Date();
            currentTime = now.getTime();
            startActivity(intent);

        }
        // DownloadActivity signals success with a "key" extra of "done", which brings up the
        // completion dialog whose Play button launches the game.
        if(resultCode == RESULT_OK && data.getExtras().getString("key") != null && data.getExtras().getString("key").equalsIgnoreCase("done")) {
            showDialog(msg, "Play", 1);
        }
        // Every result restores the menu from its 0.2 dimmed alpha, whichever activity returned.
        layout_MainMenu.setAlpha(1.0f);
        // An OK return from a showAdds or onRestart launch writes "NOT" back to the preference and
        // clears the marker. Otherwise, a result under Constant.INSTALLED only shows a toast.
        if(resultCode == RESULT_OK && result == 1) {
            result = 0;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("aethermap", "NOT");
            editor.apply();
        } else if (requestCode == Constant.INSTALLED) {
            showMsg("Already Installed");
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Elapsed time since currentTime in whole seconds, wrapped to 0–59. For example, 125400 ms
     * gives 125 s, and 125 % 60 is 5.
     */
    public long getCurrentTimeDif(long previous_time){
        long millis = new Date().getTime() - currentTime;
        return (int) (Math.abs(millis) / 1000) % 60;
    }

    @Override
    protected void onRestart() {
        // Runs when the user returns from another screen, such as Wi-Fi settings. It replays any
        // market request flagged while offline, but only if the device is now online.
        super.onRestart();
        if(isOnline()) {
            if(isonRateUs) {
                isonRateUs = false;
                final String appPackageName = "com.sampledev.aethermap";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            }
            if(isonMoreApps){
                isonMoreApps = false;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:SampleDev"));
                startActivity(intent);
            }
        }
        // DownloadActivity launches from here use request code 0 instead of the 3 used elsewhere.
        // When still offline, the Wi-Fi dialog shows again and checker stays 1, so the next
        // restart tries again.
        if(checker == 1) {
            if(isOnline()) {
                checker = 0;
                result = 1;
                Intent new_intent = new Intent(this, DownloadActivity.class);
                new_intent.putExtra("Result", isInstalled);
                layout_MainMenu.setAlpha(0.2f);
                startActivityForResult(new_intent, 0);
            }
            else {
                showDialog("Turn WiFi ON and Retry", "OK");
            }
        }
    }
}
