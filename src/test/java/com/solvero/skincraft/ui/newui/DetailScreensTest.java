/*
 * Drives both detail screens through Robolectric against a local HTTP server that serves whatever
 * byte arrays the test puts in files, so each download gets real bytes or a 404. setUp fills
 * DetailItem and AdConfig before any screen opens, because the screens show these values. tearDown
 * stops the server and restores the SDK level, which several tests lower to 29 to reach the
 * below-Android-11 paths. Each test opens a screen and clicks a button. It then waits with
 * Screens.settle until no progress dialog shows, and checks the files under the storage root and
 * the MessageDialogs shown, in order.
 */
package com.solvero.skincraft.ui.newui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sikeciil.minecraftskibidi.titantvman.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import config.AdConfig;
import dialog.MessageDialog;

/** Both detail screens as the app joins them, with a local server for their files. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Read once per test instance so tearDown can put it back; tests that set SDK_INT to 29
     * through reflection would otherwise leak that level into the next test.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    /**
     * Maps a request path to its body; the server reads this same map on every request, so entries
     * added after setUp are still served.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Storage root under which the screens make the game folders and worlds; the folder and world
     * checks resolve against it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.serve(files);
        DetailItem.mapName = "Sky Island";
        DetailItem.mapPageUrl = "https://maps.example/sky-island";
        DetailItem.addonName = "Night Mobs";
        DetailItem.addonPageUrl = "https://addons.example/night-mobs";
        AdConfig.adNetwork = "ADMOB";
        AdConfig.primaryEnabled = "1";
        // Starts at 1000 so the map download test can see one success lower it by exactly 200, to
        // 800.
        AdConfig.savedId = 1000;
    }

    @After
    public void tearDown() {
        server.stop(0);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Passes position 4 in the intent; the screens keep it in their position field, which the
        // display tests check.
        return Robolectric.buildActivity(screen, new Intent().putExtra("position", 4)).setup().get();
    }

    private static String adText(Activity activity) {
        RelativeLayout ads = activity.findViewById(R.id.layAds);
        // Gives null when the ad layout got no child, which is what an unknown ad network
        // produces; otherwise gives the first child's text, naming loader, network and id.
        return ads.getChildCount() == 0 ? null : ((TextView) ads.getChildAt(0)).getText().toString();
    }

    private static void assertShows(Activity activity, String name, String page) {
        assertEquals(name, activity.getTitle().toString());
        assertEquals(name, ((TextView) activity.findViewById(R.id.txt_judul)).getText().toString());
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // With ADMOB and primaryEnabled "1" from setUp, the primary loader and banner id are
        // chosen.
        assertEquals("primary ADMOB sample-primary-banner", adText(activity));
    }

    private static byte[] read(File folder, String name) throws Exception {
        return Files.readAllBytes(new File(folder, name).toPath());
    }

    private static void assertDialog(Activity activity, MessageDialog dialog, int title, String message) {
        assertEquals(activity.getString(title), Screens.title(dialog));
        assertEquals(message, Screens.message(dialog));
    }

    @Test
    public void mapScreenShowsTheMapAndGoesBack() {
        DetailMapsActivityNew activity = open(DetailMapsActivityNew.class);
        assertShows(activity, "Sky Island", "https://maps.example/sky-island");
        assertEquals(4, activity.position);
        Toolbar toolbar = activity.findViewById(R.id.toolbar2);
        assertNotNull(toolbar.getNavigationIcon());
        // The toolbar's navigation button is an ImageButton child, and clicking it must finish the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());

        // A saved state with position 7 and no intent extra: the restored screen takes its
        // position from the bundle.
        Bundle saved = new Bundle();
        saved.putInt("position", 7);
        assertEquals(7, Robolectric.buildActivity(DetailMapsActivityNew.class).setup(saved).get().position);
    }

    @Test
    public void addonScreenShowsTheAddonAndMakesItsFolders() {
        // 29 is below Android 11, the case in which the screen makes the game folders when it is
        // created.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        DetailAddonsActivityNew activity = open(DetailAddonsActivityNew.class);
        assertShows(activity, "Night Mobs", "https://addons.example/night-mobs");
        assertEquals(4, activity.position);
        for (String folder : new String[]{"games/com.mojang/behavior_packs", "games/com.mojang/resource_packs",
                activity.getString(R.string.app_name)}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
    }

    @Test
    public void adSwitchTakesTheFallbackOnlyForMediationNetworks() {
        // Any value other than "1" selects the fallback, so "true" does too.
        AdConfig.primaryEnabled = "true";
        // IRON keeps the primary banner and STARTAPP falls back to its interstitial id. An unknown
        // network adds no ad view, so adText gives null.
        String[][] cases = {
                {"ALIEN-M", "fallback ALIEN-M sample-fallback-banner"},
                {"APPLOVIN-M", "fallback APPLOVIN-M sample-fallback-banner"},
                {"ADMOB", "fallback ADMOB sample-fallback-banner"},
                {"STARTAPP", "fallback STARTAPP sample-fallback-interstitial"},
                {"FACEBOOK", "fallback FACEBOOK sample-fallback-banner"},
                {"IRON", "primary IRON sample-primary-banner"},
                {"UNKNOWN", null}};
        for (Class<? extends Activity> screen : Arrays.asList(DetailMapsActivityNew.class, DetailAddonsActivityNew.class)) {
            for (String[] network : cases) {
                AdConfig.adNetwork = network[0];
                // The network name is the failure message, and both screens must agree on every
                // case.
                assertEquals(network[0], network[1], adText(open(screen)));
            }
        }
    }

    @Test
    public void installFromAndroid11OnlyExplainsAndDownloadsNothing() {
        // At the runner's own SDK level, the install button of either screen shows only the
        // failed-install dialog, with no progress dialog and no download.
        for (Class<? extends Activity> screen : Arrays.asList(DetailMapsActivityNew.class, DetailAddonsActivityNew.class)) {
            // Shown dialogs pile up across activities, so the list is cleared before each screen
            // is counted.
            ShadowDialog.reset();
            Activity activity = open(screen);
            activity.findViewById(R.id.tb_install).performClick();
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            MessageDialog dialog = Screens.messageDialogs().get(0);
            assertDialog(activity, dialog, R.string.failed_install, activity.getString(R.string.failed_install_description));
            // No secondary text was set, so that button stays hidden.
            assertEquals(View.GONE, dialog.findViewById(R.id.dialog_secondary).getVisibility());
            dialog.findViewById(R.id.dialog_primary).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void mapDownloadSavesTheZipAndLowersSavedIdOnlyOnSuccess() throws Exception {
        byte[] zip = Screens.zip("level.dat", "world");
        files.put("/sky.zip", zip);
        // The server has no /missing.zip, so it answers 404 and the first download fails.
        DetailItem.mapZipUrl = Screens.url(server, "/missing.zip");
        DetailMapsActivityNew activity = open(DetailMapsActivityNew.class);
        activity.findViewById(R.id.tb_download).performClick();
        Screens.settle();
        assertDialog(activity, Screens.messageDialogs().get(0), R.string.download_failed, activity.getString(R.string.failed_description));
        assertEquals(1000, AdConfig.savedId);

        // Setting the screen's downloadUrl directly points the second click at the served zip.
        activity.downloadUrl = Screens.url(server, "/sky.zip");
        activity.findViewById(R.id.tb_download).performClick();
        // The progress dialog already shows when the click returns, before settle lets the
        // download finish.
        assertTrue(activity.progressDialog.isShowing());
        Screens.settle();
        assertArrayEquals(zip, read(activity.appDir, "Sky Island.zip"));
        // Index 1, because the failure dialog from the first click is still at index 0.
        MessageDialog done = Screens.messageDialogs().get(1);
        assertDialog(activity, done, R.string.download_succes,
                activity.getString(R.string.download_succes_description) + activity.getString(R.string.app_name));
        done.findViewById(R.id.dialog_primary).performClick();
        assertFalse(done.isShowing());
        // 1000 - 200 = 800 after the one success, and the same value is stored as "id" in the
        // "Settings" preferences.
        assertEquals(800, AdConfig.savedId);
        assertEquals(800, activity.getSharedPreferences("Settings", Activity.MODE_PRIVATE).getInt("id", 0));
    }

    @Test
    public void mapInstallBelowAndroid11UnpacksTheWorldThenOffersTheGame() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // level.dat sits at the top of the zip, so WorldInstaller leaves the unpacked folder as it
        // is.
        files.put("/sky.zip", Screens.zip("level.dat", "world", "db/CURRENT", "MANIFEST-1"));
        DetailItem.mapZipUrl = Screens.url(server, "/sky.zip");
        DetailMapsActivityNew activity = open(DetailMapsActivityNew.class);
        activity.findViewById(R.id.tb_install).performClick();
        Screens.settle();
        File world = new File(root, "games/com.mojang/minecraftWorlds/Sky Island");
        assertEquals("world", new String(read(world, "level.dat")));
        assertEquals("MANIFEST-1", new String(read(world, "db/CURRENT")));

        MessageDialog done = Screens.messageDialogs().get(0);
        assertDialog(activity, done, R.string.install_succes, activity.getString(R.string.install_succes_description));
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The game is registered only after the dialog shows; the open-app listener looks up the
        // launch intent at click time, so it still finds the game.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        assertEquals(View.VISIBLE, done.findViewById(R.id.dialog_secondary).getVisibility());
        done.findViewById(R.id.dialog_secondary).performClick();
        // The click starts the game's launcher activity, then closes the dialog.
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(done.isShowing());
    }

    @Test
    public void mapInstallMovesAFoldedWorldUpAgainAndTellsOfFailureWithoutLevelDatOrOnEscapingEntries() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // MyMap/level.dat puts the world one folder down, so its contents must move up into the
        // world folder.
        files.put("/folded.zip", Screens.zip("MyMap/level.dat", "world", "MyMap/db/CURRENT", "MANIFEST-1"));
        files.put("/none.zip", Screens.zip("readme.txt", "no world here"));
        // "../x" unpacked into minecraftWorlds/escape.zip would land at minecraftWorlds/x; the
        // install must fail and leave that path absent.
        files.put("/escape.zip", Screens.zip("../x", "outside", "level.dat", "world"));
        Activity activity = null;
        // folded.zip runs twice, so the second install meets the world folder left by the first
        // and merges into it; the last activity is kept for string lookups.
        for (String name : new String[]{"folded.zip", "folded.zip", "none.zip", "escape.zip"}) {
            DetailItem.mapName = name;
            DetailItem.mapZipUrl = Screens.url(server, "/" + name);
            activity = open(DetailMapsActivityNew.class);
            activity.findViewById(R.id.tb_install).performClick();
            Screens.settle();
        }
        File worlds = new File(root, "games/com.mojang/minecraftWorlds");
        File folded = new File(worlds, "folded.zip");
        assertEquals("world", new String(read(folded, "level.dat")));
        assertEquals("MANIFEST-1", new String(read(folded, "db/CURRENT")));
        assertFalse(new File(folded, "MyMap").exists());
        assertFalse(new File(worlds, "x").exists());
        List<MessageDialog> shown = Screens.messageDialogs();
        // One dialog per install: two successes, then the failures for none.zip and escape.zip.
        assertEquals(4, shown.size());
        assertEquals(activity.getString(R.string.install_succes), Screens.title(shown.get(1)));
        for (MessageDialog failed : shown.subList(2, 4)) {
            assertDialog(activity, failed, R.string.install_failed, activity.getString(R.string.failed_description));
        }
    }

    @Test
    public void addonDownloadSavesTheZipOnlyOnSuccess() throws Exception {
        byte[] zip = Screens.zip("manifest.json", "{}");
        files.put("/night-mobs.zip", zip);
        // Opened before addonZipUrl is set; the second click then saves the new URL's file, so the
        // screen reads the URL when clicked.
        DetailAddonsActivityNew activity = open(DetailAddonsActivityNew.class);
        DetailItem.addonZipUrl = Screens.url(server, "/missing.zip");
        activity.findViewById(R.id.tb_download).performClick();
        Screens.settle();
        assertDialog(activity, Screens.messageDialogs().get(0), R.string.download_failed, activity.getString(R.string.failed_description));

        DetailItem.addonZipUrl = Screens.url(server, "/night-mobs.zip");
        activity.findViewById(R.id.tb_download).performClick();
        Screens.settle();
        assertArrayEquals(zip, read(activity.appDir, "Night Mobs.zip"));
        MessageDialog done = Screens.messageDialogs().get(1);
        assertDialog(activity, done, R.string.download_succes,
                activity.getString(R.string.download_succes_description) + activity.getString(R.string.app_name));
        done.findViewById(R.id.dialog_primary).performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void addonInstallBelowAndroid11SavesBothPacksIntoTheGame() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        byte[] mcpack = Screens.zip("behavior/manifest.json", "{}");
        byte[] zip = Screens.zip("resource/manifest.json", "{}");
        files.put("/night-mobs.mcpack", mcpack);
        files.put("/night-mobs.zip", zip);
        DetailItem.addonMcpackUrl = Screens.url(server, "/night-mobs.mcpack");
        DetailItem.addonZipUrl = Screens.url(server, "/night-mobs.zip");
        DetailAddonsActivityNew activity = open(DetailAddonsActivityNew.class);
        activity.findViewById(R.id.tb_install).performClick();
        Screens.settle();
        assertArrayEquals(mcpack, read(activity.behaviorPacksDir, "Night Mobs.mcpack"));
        // The resource zip is expected in resourcePacksDir under the name "Night Mobs..mcpack".
        assertArrayEquals(zip, read(activity.resourcePacksDir, "Night Mobs..mcpack"));

        List<MessageDialog> done = Screens.messageDialogs();
        // Both pack downloads show an install-success dialog, so two dialogs appear.
        assertEquals(2, done.size());
        assertDialog(activity, done.get(1), R.string.install_succes, activity.getString(R.string.install_succes_description));
        // The game is not installed: "open app" only closes the dialog.
        done.get(0).findViewById(R.id.dialog_secondary).performClick();
        // The game is not installed here, so getLaunchIntentForPackage finds nothing and no
        // activity starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(done.get(0).isShowing());
    }
}
