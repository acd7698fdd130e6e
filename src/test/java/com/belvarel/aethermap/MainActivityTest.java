/*
 * Drives MainActivity under Robolectric through its menu buttons, instructions popup, import flow,
 * rating and link buttons, and checks what it shows and which intents it starts. The helpers set
 * the device state the activity reads: a resolvable launcher intent makes the game count as
 * installed, and the active network info decides online or offline. Each click is followed by
 * idling the main looper, so that posted work such as InterstitialAd load answers has run before
 * any assertion. Started intents are read back from a queue that each read empties, and results of
 * started screens are handed back with receiveResult.
 */
package com.belvarel.aethermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The game's package, which the launcher lookup, the store links and the launched component
     * are all checked against.
     */
    private static final String GAME = "com.mojang.minecraftpe";
    /**
     * The offline dialog text; on the import path the test expects "..!" after it.
     */
    private static final String WIFI_DIALOG = "Turn WiFi ON and Retry";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same folder DownloadActivity builds, so tests can check which files the map unpacked
     * into it.
     */
    private final File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");

    private ActivityController<MainActivity> start() {
        // setup() runs create, start and resume; the idle after it runs work posted during those
        // steps before the test looks at the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; without it, posted callbacks such as
        // the InterstitialAd loadAd answer would never fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installGame() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = GAME;
        info.activityInfo.name = GAME + ".MainActivity";
        // Registers a ResolveInfo for exactly this launcher intent so the package manager resolves
        // it; tests that skip this call see the game as not installed.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launch, info);
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network and offline means no active network at all, which
        // the InterstitialAd shown treats as a failed load.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String latestDialogMessage() {
        // Works only for dialogs whose layout holds txt_dialogmsg; for any other dialog
        // findViewById returns null and the call throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialogmsg)).getText().toString();
    }

    private static void clickLatestDialogButton() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        idle();
    }

    private static void clickAlertButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next one, and null once nothing is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    /** Runs the download screen that the menu opened for a result and hands its result back. */
    private static Activity runDownload(MainActivity activity) {
        // peek leaves the request queued, so the getNextStartedActivity inside receiveResult below
        // consumes this same intent.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(DownloadActivity.class.getName(), request.getComponent().getClassName());
        // The download screen runs with the very intent the menu sent, and its result code and
        // intent go back to the menu as the system would deliver them.
        Activity download = Robolectric.buildActivity(DownloadActivity.class, request).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        idle();
        return download;
    }

    /** Taps the button offline: the Wi-Fi dialog shows, and the link opens once on the next return while online. */
    private void opensOnceOnReturnAfterOffline(ActivityController<MainActivity> controller, int button, String link) {
        MainActivity activity = controller.get();
        setOnline(false);
        click(activity, button);
        assertEquals(WIFI_DIALOG, latestDialogMessage());
        assertNull(nextStarted(activity));
        setOnline(true);
        // A full pause-to-resume cycle stands for leaving the app and coming back; the link must
        // open on this first return, and the second cycle below must start nothing, so the pending
        // open is used up once.
        controller.pause().stop().restart().start().resume();
        assertEquals(link, nextStarted(activity));
        controller.pause().stop().restart().start().resume();
        assertNull(nextStarted(activity));
    }

    private static ComponentName accountPicker() {
        // AccountPicker hands its arguments on to this same platform call, so comparing components
        // identifies the account chooser the activity starts.
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, true, null, null, null, null)
                .getComponent();
    }

    private String preference() {
        // Null means nothing has written the key yet; after a successful download it reads "OK".
        return PreferenceManager.getDefaultSharedPreferences(context).getString("aethermap", null);
    }

    @Test
    public void startShowsTheMainMenu() {
        MainActivity activity = start().get();
        for (int id : new int[] {R.id.btn_import_mod, R.id.btn_mod_info, R.id.button_instructions,
                R.id.imgbtn_more_apps, R.id.imgbtn_rateus, R.id.adView}) {
            // Each main-menu button and the banner must be visible at start.
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        TextView title = activity.findViewById(R.id.topview);
        // ShadowTypeface keeps the asset path the title's font was created from.
        assertEquals("fonts/Minecraftia.ttf",
                ((ShadowTypeface) shadowOf(title.getTypeface())).getFontDescription().getFamilyName());
        View popup = activity.findViewById(R.id.linearLayoutPopUp);
        assertEquals(View.GONE, popup.getVisibility());
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popup.getLayoutParams();
        // The popup fills the lower three quarters of the screen; for a height of 800 that is
        // height 600 and top margin 200, and integer division rounds both down.
        assertEquals(height * 3 / 4, params.height);
        assertEquals(height / 4, params.topMargin);
    }

    @Test
    public void mapInfoOpensTheInfoScreen() {
        MainActivity activity = start().get();
        click(activity, R.id.btn_mod_info);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        // The description must be the first child of the content frame.
        TextView description = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(info.getString(R.string.map_description), description.getText().toString());
    }

    @Test
    public void instructionsPopupOpensClosesAndFollowsBack() {
        MainActivity activity = start().get();
        View popup = activity.findViewById(R.id.linearLayoutPopUp);
        click(activity, R.id.button_instructions);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(Constant.INSTRUCTIONS, ((TextView) activity.findViewById(R.id.txt_popup_top)).getText().toString());
        assertEquals(Constant.INSTRUCTIONS_NOTE, ((TextView) activity.findViewById(R.id.txt_popup_below)).getText().toString());
        click(activity, R.id.hide_popup_button);
        assertEquals(View.GONE, popup.getVisibility());

        click(activity, R.id.button_instructions);
        // Back while the popup is open must only hide it and keep the activity; the second back
        // then finishes it.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationResizesThePopup() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = activity.getResources().getConfiguration();
        controller.configurationChange(landscape);
        // The identity check requires the activity to handle the change itself rather than be
        // recreated, so the popup sizes must be recomputed from the landscape height.
        assertTrue(controller.get() == activity);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        View popup = activity.findViewById(R.id.linearLayoutPopUp);
        assertEquals(height * 3 / 4, popup.getLayoutParams().height);
        assertEquals(height / 4, ((RelativeLayout.LayoutParams) popup.getLayoutParams()).topMargin);
    }

    @Test
    public void importMapUnpacksTheWorldAndPlaysTheGame() {
        installGame();
        MainActivity activity = start().get();
        click(activity, R.id.btn_import_mod);
        // No toast means this first import went on to the download rather than the Already
        // Installed path.
        assertNull(ShadowToast.getLatestToast());
        Activity download = runDownload(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        // The folder name AetherMap comes from the paths inside the zip.
        assertTrue(new File(worlds, "AetherMap/levelname.txt").isFile());
        assertTrue(new File(worlds, "AetherMap/world_resource_packs.json").isFile());
        assertEquals("OK", preference());

        // After a successful import the completion AlertDialog shows, and its neutral button must
        // launch the game package.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.item_complete_msg), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        clickAlertButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // With the preference now "OK", a second import only shows a toast.
        click(activity, R.id.btn_import_mod);
        assertEquals("Already Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importWithoutGameOrNetworkShowsTheirDialogs() {
        MainActivity activity = start().get();
        // Without installGame the import asks for the game, and the neutral button opens its store
        // page.
        click(activity, R.id.btn_import_mod);
        clickAlertButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + GAME, nextStarted(activity));

        // Type 1 shows the completion dialog; while the game is missing, two neutral clicks are
        // needed before the store page opens.
        activity.showDialog(activity.getString(R.string.item_complete_msg), "Play", 1);
        clickAlertButton(AlertDialog.BUTTON_NEUTRAL);
        clickAlertButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + GAME, nextStarted(activity));

        setOnline(false);
        click(activity, R.id.btn_import_mod);
        // Offline, import uses the app's own dialog with "..!" added, and its button opens the
        // Wi-Fi settings screen.
        assertEquals(WIFI_DIALOG + "..!", latestDialogMessage());
        clickLatestDialogButton();
        assertEquals(Settings.ACTION_WIFI_SETTINGS + " null", nextStarted(activity));
    }

    @Test
    public void importAfterAFailedAdLoadOpensTheDownloadAtOnce() {
        installGame();
        // Starting offline makes the ad load posted during start fail; the test expects the later
        // import, though online, to show the network toast and still start the download.
        setOnline(false);
        MainActivity activity = start().get();
        setOnline(true);
        click(activity, R.id.btn_import_mod);
        assertEquals("Network problem. Try again...!", ShadowToast.getTextOfLatestToast());
        runDownload(activity);
        assertEquals("OK", preference());
    }

    @Test
    public void moreAppsOpensThePublisherSearchOnlineOrOnReturn() {
        String search = Intent.ACTION_VIEW + " market://search?q=pub:SampleDev";
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        click(activity, R.id.imgbtn_more_apps);
        // Online, the click opens the publisher search at once.
        assertEquals(search, nextStarted(activity));

        opensOnceOnReturnAfterOffline(controller, R.id.imgbtn_more_apps, search);
    }

    @Test
    public void rateUsPicksAnAccountThenOpensTheStorePage() {
        String store = Intent.ACTION_VIEW + " market://details?id=com.sampledev.aethermap";
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        click(activity, R.id.imgbtn_rateus);
        // Rate us first starts the account chooser; an OK result carrying an account name must
        // lead straight to the store page.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(accountPicker(), picker.getComponent());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        assertEquals(store, nextStarted(activity));
        assertTrue(activity.getCurrentTimeDif(0) < 2);

        opensOnceOnReturnAfterOffline(controller, R.id.imgbtn_rateus, store);
    }

    @Test
    public void ratingDialogRowOpensTheAccountPicker() {
        MainActivity activity = start().get();
        // Activity.showDialog(int) builds the rating dialog whose list uses DialogRowAdapter, so
        // each row view is a TextView and there must be exactly one row.
        activity.showDialog(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialoglist);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("Give 5 Stars To Import MAP..!!", row.getText().toString());
        list.performItemClick(row, 0, 0);
        idle();
        // Picking the row must close the dialog and start the account chooser.
        assertFalse(dialog.isShowing());
        assertEquals(accountPicker(), shadowOf(activity).getNextStartedActivity().getComponent());

        setOnline(false);
        // Activity.showDialog(int) reuses the dialog it made for id 0, so the list and row from
        // above still belong to the dialog now shown.
        activity.showDialog(0);
        list.performItemClick(row, 0, 0);
        idle();
        assertEquals(WIFI_DIALOG, latestDialogMessage());
    }

    @Test
    public void publicCallsImportStoreAndReadBack() {
        MainActivity activity = start().get();
        // Map is called here without the download screen, so the test makes the worlds folder that
        // DownloadActivity would otherwise create.
        worlds.mkdirs();
        activity.Map("aethermap.zip");
        assertTrue(new File(worlds, "AetherMap/levelname.txt").isFile());

        activity.showAdds();
        runDownload(activity);
        assertEquals("NOT", preference());

        // The stored value joins an account name and the show string with "&".
        String value = "player@example.com&" + activity.getString(R.string.show);
        activity.saveValueToExternalStorage(value);
        assertEquals(value, activity.getValueToExternalStorage());
        // With no account registered, getAccount leaves canshowdialog true; after a matching
        // com.google account is added, it must clear it.
        activity.getAccount();
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "canshowdialog"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        activity.getAccount();
        assertFalse((Boolean) ReflectionHelpers.getField(activity, "canshowdialog"));

        setOnline(false);
        // Offline, isOnline must report false and showAdds must show the Wi-Fi dialog instead of
        // starting anything.
        assertFalse(activity.isOnline());
        activity.showAdds();
        assertEquals(WIFI_DIALOG, latestDialogMessage());
    }

    @Test
    public void downloadFailsWithoutRoomForTheWorldsFolder() throws Exception {
        // A plain file named games stops mkdirs from making the worlds path, so copying the zip
        // fails; no result is set, the default RESULT_CANCELED stays, and no preference is
        // written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "games").createNewFile());
        Activity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
        assertNull(preference());
    }
}
