/*
 * Opens one detail screen under Robolectric as configured by system properties, optionally clicks
 * download or install, then prints the title, name, page and first ad text. It also prints every
 * message dialog's title and message, and each regular file under the storage root with its size.
 * The properties go into DetailItem before the screen is built, because the screen shows them. The
 * SDK level changes only for this run and is restored in the finally block.
 */
package com.solvero.skincraft.ui.newui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.sikeciil.minecraftskibidi.titantvman.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dialog.MessageDialog;

/**
 * The start: opens one detail screen as a user meets it, with Robolectric as the Android host,
 * and prints what it shows. Its name keeps it out of `mvn test`; the README gives its command.
 * -Dscreen=map|addon, -Dname, -Dpage, -Dfile, -Dmcpack (add-on), -Dclick=download|install, -Dsdk.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStart {

    @Test
    public void start() throws Exception {
        // Any screen value other than "addon", including none, opens the map screen.
        boolean map = !"addon".equals(System.getProperty("screen"));
        String name = System.getProperty("name", "Sample");
        if (map) {
            DetailItem.mapName = name;
            DetailItem.mapPageUrl = System.getProperty("page");
            DetailItem.mapZipUrl = System.getProperty("file");
        } else {
            DetailItem.addonName = name;
            DetailItem.addonPageUrl = System.getProperty("page");
            DetailItem.addonZipUrl = System.getProperty("file");
            DetailItem.addonMcpackUrl = System.getProperty("mcpack");
        }
        int sdk = Build.VERSION.SDK_INT;
        // Without -Dsdk the host's own level stays in place.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.getInteger("sdk", sdk));
        // As on a device, the public Downloads folder lies under the storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            Class<? extends Activity> screen = map ? DetailMapsActivityNew.class : DetailAddonsActivityNew.class;
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("position", 1)).setup().get();
            RelativeLayout ads = activity.findViewById(R.id.layAds);
            System.out.println("title: " + activity.getTitle());
            System.out.println("name: " + ((TextView) activity.findViewById(R.id.txt_judul)).getText());
            System.out.println("page: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
            System.out.println("ad: " + ((TextView) ads.getChildAt(0)).getText());
            String click = System.getProperty("click", "");
            if (!click.isEmpty()) {
                // Any non-empty click value other than "install" presses the download button.
                activity.findViewById(click.equals("install") ? R.id.tb_install : R.id.tb_download).performClick();
                // Waits until the progress dialog closes, so the dialogs and files listed below
                // are final.
                Screens.settle();
            }
            for (MessageDialog dialog : Screens.messageDialogs()) {
                System.out.println("dialog: " + Screens.title(dialog) + " | " + Screens.message(dialog));
            }
            Path root = Environment.getExternalStorageDirectory().toPath();
            try (Stream<Path> paths = Files.walk(root)) {
                // Paths print relative to the storage root, for example
                // games/com.mojang/minecraftWorlds/Sample/level.dat.
                paths.filter(Files::isRegularFile).forEach(path -> System.out.println(
                        "file: " + root.relativize(path) + " (" + new File(path.toString()).length() + " bytes)"));
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
