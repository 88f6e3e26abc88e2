/*
 * Shows one map's detail screen, with the same toolbar, ad and web page setup as the add-on
 * screen, and downloads or installs the map. Download runs ZipDownloadTask, which saves the map
 * zip into appDir. Install (below API R) runs MapDownloadTask to save the zip at zipPath. Its
 * onPostExecute calls extractZip, which starts ExtractTask to unpack zipPath into worldsPath, run
 * WorldInstaller, and then show showInstallSuccess or showFailure. All three tasks share the one
 * progressDialog field, and map data comes from static fields of DetailItem.
 */
package com.solvero.skincraft.ui.newui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sikeciil.minecraftskibidi.titantvman.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import actions.SecondaryListener;
import actions.SuccessListener;
import ads.AdLoader;
import ads.FallbackAdLoader;
import config.AdConfig;
import dialog.MessageDialog;
import installer.WorldInstaller;

public class DetailMapsActivityNew extends AppCompatActivity {
    /**
     * Set in onCreate from the launch extra first, then from saved state, and otherwise to 1.
     */
    public int position = 0;
    public static final int DEFAULT_VALUE = 0;

    /**
     * From R (30) on, both point to the public Downloads folder. Below R, worldsDir is the game's
     * worlds folder and appDir a folder named after the app at the storage root. ZipDownloadTask
     * writes its file into appDir.
     */
    public File appDir, worldsDir;

    public WebView webView;

    public void keluar(View view) {
        finish();
    }

    /**
     * Shared by all three tasks. Each task's onPreExecute and extractZip put a new dialog here,
     * and the later progress and post-execute callbacks act on whatever dialog is held at that
     * moment.
     */
    public ProgressDialog progressDialog;
    /**
     * Set from DetailItem.mapZipUrl in onCreate and read by both download tasks when a button is
     * clicked.
     */
    public String downloadUrl;
    /**
     * Extraction target: a folder named after the map inside the game's worlds folder on external
     * storage, ending in a slash.
     */
    public String worldsPath;
    /**
     * One fixed file at the storage root. MapDownloadTask saves the zip here and ExtractTask reads
     * it back, so each install overwrites the previous archive.
     */
    public String zipPath;
    /**
     * Created in onCreate; the click handlers swap in a fresh instance once the current one has
     * run.
     */
    public MapDownloadTask mapDownloadTask;
    public ZipDownloadTask zipDownloadTask;

    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_skin_add_map_new);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24_black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle(DetailItem.mapName);

        // If the intent carries any extras, they win over saved state, and a missing key then
        // gives 0.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
        } else if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        } else {
            position = 1;
        }

        // Below R, the worlds and app folders sit under the external storage root; from R on, both
        // are the public Downloads folder. mkdirs then creates any that are missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            worldsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/");
            appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/");
        } else {
            worldsDir = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/");
            appDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        }
        if (!worldsDir.exists()) {
            worldsDir.mkdirs();
        }
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // Same ad selection as the add-on screen. Where primaryEnabled is tested, "1" uses
        // AdLoader with the primary ids and anything else uses FallbackAdLoader with the fallback
        // ids. An unmatched network string loads nothing.
        RelativeLayout ads = findViewById(R.id.layAds);
        assert AdConfig.adNetwork != null;
        switch (AdConfig.adNetwork) {
            case "APPLOVIN-D":
                AdLoader.loadAppLovinDirect(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                break;
            case "ALIEN-V":
                AdLoader.loadAlienVideo(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                break;
            case "ALIEN-M":
                if (AdConfig.primaryEnabled.equals("1"))
                    AdLoader.loadAlienMediation(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                else
                    FallbackAdLoader.loadAlienMediation(this, ads, AdConfig.appId, AdConfig.fallbackBannerId,  AdConfig.fallbackInterstitialId);
                break;
            case "APPLOVIN-M":
                if (AdConfig.primaryEnabled.equals("1"))
                    AdLoader.loadAppLovinMediation(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                else
                    FallbackAdLoader.loadAppLovinMediation(this, ads, AdConfig.appId, AdConfig.fallbackBannerId,  AdConfig.fallbackInterstitialId);
                break;
            case "GOOGLE-ADS":
                AdLoader.loadGoogleAds(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                break;
            case "ADMOB":
                if (AdConfig.primaryEnabled.equals("1"))
                    AdLoader.loadAdMob(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId, AdConfig.admobNativeId, AdConfig.admobRewardedId, AdConfig.admobAppOpenId, AdConfig.admobInterstitialId, AdConfig.admobBannerId);
                else
                    FallbackAdLoader.loadAdMob(this, ads, AdConfig.appId, AdConfig.fallbackBannerId,  AdConfig.fallbackInterstitialId, AdConfig.admobNativeId, AdConfig.admobRewardedId, AdConfig.admobAppOpenId, AdConfig.admobInterstitialId, AdConfig.admobBannerId);
                break;
            case "IRON":
                AdLoader.loadIronSource(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                break;
            case "STARTAPP":
                if (AdConfig.primaryEnabled.equals("1"))
                    AdLoader.loadStartApp(this, ads, AdConfig.appId, AdConfig.primaryInterstitialId);
                else
                    FallbackAdLoader.loadStartApp(this, ads, AdConfig.appId,  AdConfig.fallbackInterstitialId);
                break;
            case "FACEBOOK":
                if (AdConfig.primaryEnabled.equals("1"))
                    AdLoader.loadFacebook(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                else
                    FallbackAdLoader.loadFacebook(this, ads, AdConfig.appId, AdConfig.fallbackBannerId,  AdConfig.fallbackInterstitialId);

                break;
        }

        // Download only saves the zip into appDir and never extracts or installs it. The handler
        // reads zipDownloadTask and downloadUrl at click time, which is why both can be assigned
        // later in onCreate.
        Button tb_down = this.findViewById(R.id.tb_download);
        tb_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // an AsyncTask can run only once, so a used one is replaced
                if (zipDownloadTask.getStatus() != AsyncTask.Status.PENDING) {
                    zipDownloadTask = new ZipDownloadTask();
                }
                zipDownloadTask.execute(downloadUrl);
            }
        });
        downloadUrl = DetailItem.mapZipUrl;
        // zipPath is a file, not a folder: MapDownloadTask writes the archive to this exact path.
        zipPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
        worldsPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/" + DetailItem.mapName + "/";
        mapDownloadTask = new MapDownloadTask();

        zipDownloadTask = new ZipDownloadTask();
        Button tb_install = this.findViewById(R.id.tb_install);
        tb_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From R (30) on, no install is tried and only a failed-install dialog with a
                // Close button appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MessageDialog messageDialog = new MessageDialog(DetailMapsActivityNew.this);
                    messageDialog.setTitle(getString(R.string.failed_install));
                    messageDialog.setMessage(getString(R.string.failed_install_description));
                    messageDialog.setPrimaryButtonText(getString(R.string.close));
                    messageDialog.primaryListener = new MessageDialog.DialogListener() {
                        @Override
                        public void onClick(MessageDialog messageDialog) {
                            messageDialog.dismiss();
                        }
                    };
                    messageDialog.show();
                } else {
                    // Below R, install downloads to zipPath; MapDownloadTask then chains
                    // extraction and WorldInstaller.
                    if (mapDownloadTask.getStatus() != AsyncTask.Status.PENDING) {
                        mapDownloadTask = new MapDownloadTask();
                    }
                    mapDownloadTask.execute(downloadUrl);
                }

            }
        });
        TextView txtJudul = this.findViewById(R.id.txt_judul);
        txtJudul.setText(DetailItem.mapName);

        //web
        webView = findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(DetailItem.mapPageUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("position", position);
    }

    /**
     * Replaces progressDialog with a non-cancelable spinner and starts ExtractTask on zipPath and
     * worldsPath. It returns at once, and ExtractTask.onPostExecute later dismisses whatever
     * progressDialog holds.
     */
    public void extractZip() throws IOException {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ExtractTask extractTask = new ExtractTask();
        extractTask.execute(zipPath, worldsPath);
    }

    /**
     * Close is handled by a SuccessListener, and the second button, labelled with the openapp
     * string, by a SecondaryListener, both built for the given activity.
     */
    public static void showInstallSuccess(AppCompatActivity activity) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(activity.getString(R.string.install_succes));
        messageDialog.setMessage(activity.getString(R.string.install_succes_description));
        messageDialog.setPrimaryButtonText(activity.getString(R.string.close));
        messageDialog.setSecondaryButtonText(activity.getString(R.string.openapp));
        messageDialog.primaryListener = new SuccessListener(activity);
        messageDialog.secondaryListener = new SecondaryListener(activity);
        messageDialog.show();
    }

    /** Tells that a download or an install failed; title is download_failed or install_failed. */
    public static void showFailure(AppCompatActivity activity, int title) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle(activity.getString(title));
        messageDialog.setMessage(activity.getString(R.string.failed_description));
        messageDialog.setPrimaryButtonText(activity.getString(R.string.close));
        messageDialog.primaryListener = new SuccessListener(activity);
        messageDialog.show();
    }

    /**
     * Downloads the map zip to appDir/<mapName>.zip with a horizontal percent bar, then shows a
     * success or failure dialog. status carries the outcome from the background thread to
     * onPostExecute, and the returned String is always null.
     */
    public final class ZipDownloadTask extends AsyncTask<String, String, String> {
        public String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DetailMapsActivityNew.this);
            progressDialog.setMessage(getString(R.string.loading_download));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // The first connection is opened only to read the content length; the bytes come
                // from a second stream opened by url.openStream().
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lengthOfFile = conexion.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(appDir + "/" + DetailItem.mapName + ".zip")) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent is total * 100 / lengthOfFile, worked out in long so the product
                        // does not overflow on large files; for example, 512 of 2048 bytes gives
                        // 25. It is sent as a String because the task's progress type is String.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }
                }
                status = "true";
            } catch (Exception e) {
                // Any failure (bad URL, network or write error) sets "false", and onPostExecute
                // shows the download-failure dialog.
                status = "false";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Turns the percent string back into an int for the dialog's bar.
            Log.d("ANDRO_ASYNC", progress[0]);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String unused) {
            // The dialog is closed before either result dialog appears.
            progressDialog.dismiss();
            if (status.equalsIgnoreCase("true")) {
                MessageDialog messageDialog = new MessageDialog(DetailMapsActivityNew.this);
                messageDialog.setTitle(getString(R.string.download_succes));
                // The app name is appended straight after the description text, with no space
                // added.
                messageDialog.setMessage(getString(R.string.download_succes_description) + getString(R.string.app_name) );
                messageDialog.setPrimaryButtonText(getString(R.string.close));
                messageDialog.primaryListener = new ZipDownloadSuccessListener(this);
                messageDialog.show();
                // Each successful download lowers the shared AdConfig.savedId by 200, so 1000
                // becomes 800. The new value is stored under "id" in the private "Settings"
                // preferences, so it survives restarts.
                int miniIklanId = AdConfig.savedId;
                miniIklanId = miniIklanId - 200;
                AdConfig.savedId = miniIklanId;

                SharedPreferences pref = getSharedPreferences("Settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("id", miniIklanId);
                editor.apply();
            } else {
                showFailure(DetailMapsActivityNew.this, R.string.download_failed);
            }
        }
    }

    /**
     * Same download loop as ZipDownloadTask, but it writes to zipPath and, on success, goes on to
     * extraction instead of showing a download dialog.
     */
    public final class MapDownloadTask extends AsyncTask<String, String, String> {
        public String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DetailMapsActivityNew.this);
            progressDialog.setMessage(getString(R.string.loading_download));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lengthOfFile = conexion.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(zipPath)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }
                }
                status = "true";
            } catch (Exception e) {
                status = "false";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String unused) {
            // The download bar is dismissed before extractZip puts a spinner into progressDialog.
            progressDialog.dismiss();
            if (status.equalsIgnoreCase("true")) {
                try {
                    // extractZip only starts ExtractTask, which shows the success dialog when
                    // extraction and install end well.
                    extractZip();

                    // Same savedId change as a plain download: every successful install download
                    // lowers it by 200 and saves it under "id".
                    int miniIklanId = AdConfig.savedId;
                    miniIklanId = miniIklanId - 200;
                    AdConfig.savedId = miniIklanId;

                    SharedPreferences pref = getSharedPreferences("Settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("id", miniIklanId);
                    editor.apply();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                showFailure(DetailMapsActivityNew.this, R.string.download_failed);
            }
        }
    }

    /**
     * Unpacks every entry of the zip named by params[0] into the folder params[1], then runs
     * WorldInstaller. Any exception makes the result false: a bad archive, an entry outside the
     * target, a folder that cannot be made, or an installer error.
     */
    public final class ExtractTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Throws RuntimeException when the folder cannot be made; the catch of Exception in
         * doInBackground still turns it into a false result.
         */
        private void ensureDirectory(File f) {
            if (f.exists()) {
                return;
            }
            if (!f.mkdirs()) {
                throw new RuntimeException("Can not create dir " + f);
            }
        }

        /**
         * Resolves an entry's name against the canonical target and rejects any path that lands
         * outside it. With dest /s/w, "level.dat" gives /s/w/level.dat, while "../x" gives /s/x
         * and throws IOException.
         */
        private File entryFile(String dest, ZipEntry entry) throws IOException {
            File base = new File(dest).getCanonicalFile();
            File file = new File(base, entry.getName()).getCanonicalFile();
            // The separator is appended so that a sibling whose name starts with the target name
            // fails: with base /s/w, /s/w2/a fails and /s/w/a passes.
            String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            if (!file.equals(base) && !file.getPath().startsWith(prefix)) {
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            return file;
        }

        private void extractEntry(ZipFile zipFile, ZipEntry entry, String dest)
                throws IOException {
            if (entry.isDirectory()) {
                ensureDirectory(entryFile(dest, entry));
            } else {
                File file = entryFile(dest, entry);
                // Parent folders are made here because an archive may list a file without a
                // separate entry for its folder.
                if (!file.getParentFile().exists()) {
                    ensureDirectory(file.getParentFile());
                }
                try (InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                     OutputStream fos = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] data = new byte[1024];
                    int count;
                    // Copies in 1024-byte chunks; the buffered output is flushed and closed when
                    // the try block ends.
                    while ((count = is.read(data)) != -1) {
                        fos.write(data, 0, count);
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String zipPath = params[0];
            String destPath = params[1];
            File f = new File(zipPath);
            // try-with-resources closes the ZipFile before true or false is returned.
            try (ZipFile zipFile = new ZipFile(f)) {
                for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    extractEntry(zipFile, entry, destPath);
                }
                // Reads the activity's zipPath and worldsPath fields rather than the params, so
                // they match the unpacked data only when the task is started by extractZip, which
                // passes those same fields.
                WorldInstaller worldInstaller = new WorldInstaller(DetailMapsActivityNew.this.zipPath, worldsPath);
                worldInstaller.install();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses whatever dialog progressDialog holds at this point, then tells how the
            // install ended.
            progressDialog.dismiss();
            // doInBackground returns only true or false, never null, so unboxing result here
            // cannot throw.
            if (result) {
                showInstallSuccess(DetailMapsActivityNew.this);
            } else {
                showFailure(DetailMapsActivityNew.this, R.string.install_failed);
            }
        }
    }
}
