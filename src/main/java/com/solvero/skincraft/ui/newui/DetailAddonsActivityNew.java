/*
 * Shows one add-on's detail screen: a toolbar and heading with the add-on name, an ad area filled
 * according to AdConfig, a WebView with the add-on's page, and two buttons that start downloads.
 * All add-on data is read from static fields of DetailItem, so those must hold the chosen add-on
 * before this activity is created. onCreate wires everything. The buttons call downloadZip,
 * downloadMcpack and downloadPackZip, and each of these shows a non-cancelable progress dialog and
 * runs a downloader runnable on a new thread. position is taken from the launch extras or the
 * saved state and is written back in onSaveInstanceState.
 */
package com.solvero.skincraft.ui.newui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sikeciil.minecraftskibidi.titantvman.R;

import java.io.File;

import actions.McpackDownloader;
import actions.SkinDownloader;
import actions.ZipPackDownloader;
import ads.AdLoader;
import ads.FallbackAdLoader;
import config.AdConfig;
import dialog.MessageDialog;

public class DetailAddonsActivityNew extends AppCompatActivity {

    /**
     * Set in onCreate from the launch extra first, then from saved state, and otherwise to 1; the
     * 0 here is only seen before onCreate runs.
     */
    public int position = 0;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Chosen in onCreate by API level. From R (30) on, all three point to the public Downloads
     * folder. Below R they are the game's behavior_packs and resource_packs folders and a folder
     * named after the app, all under the external storage root.
     */
    public File appDir,behaviorPacksDir,resourcePacksDir;

    public WebView webView;

    /**
     * keluar closes the screen just as the toolbar back arrow does; its View parameter matches the
     * click-handler signature.
     */
    public void keluar(View view) {
        finish();
    }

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
        setTitle(DetailItem.addonName);

        // Launch extras take priority over saved state. If the intent carries any extras, position
        // comes from them, even on re-creation, and Bundle.getInt gives 0 when the key is missing.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
        } else if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        } else {
            position = 1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            behaviorPacksDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/");
        } else {
            behaviorPacksDir = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/behavior_packs/");
        }
        // mkdirs creates the folder and any missing parents when it is absent.
        if (!behaviorPacksDir.exists()) {
            behaviorPacksDir.mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            resourcePacksDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/");
        } else {
            resourcePacksDir = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/resource_packs/");
        }
        if (!resourcePacksDir.exists()) {
            resourcePacksDir.mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/");
        } else {
            appDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        }

        if(!appDir.exists()){
            appDir.mkdirs();
        }
        // Picks the ad loader from the network string in AdConfig.adNetwork. In the cases that
        // test primaryEnabled, "1" loads the primary banner and interstitial ids through AdLoader,
        // and any other value loads the fallback ids through FallbackAdLoader. The remaining cases
        // always use AdLoader. A string that matches no case loads no ads, and a null string makes
        // the switch throw NullPointerException.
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
            // This network also receives the native, rewarded, app-open, interstitial and banner
            // ids, in both branches.
            case "ADMOB":
                if (AdConfig.primaryEnabled.equals("1"))
                    AdLoader.loadAdMob(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId, AdConfig.admobNativeId, AdConfig.admobRewardedId, AdConfig.admobAppOpenId, AdConfig.admobInterstitialId, AdConfig.admobBannerId);
                else
                    FallbackAdLoader.loadAdMob(this, ads, AdConfig.appId, AdConfig.fallbackBannerId,  AdConfig.fallbackInterstitialId, AdConfig.admobNativeId, AdConfig.admobRewardedId, AdConfig.admobAppOpenId, AdConfig.admobInterstitialId, AdConfig.admobBannerId);
                break;
            case "IRON":
                AdLoader.loadIronSource(this, ads, AdConfig.appId, AdConfig.primaryBannerId, AdConfig.primaryInterstitialId);
                break;
            // This network gets only an interstitial id and no banner id.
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

        // Download saves the add-on archive from addonZipUrl through SkinDownloader, passing the
        // name "/" + addonName + ".zip".
        Button tb_download = this.findViewById(R.id.tb_download);
        tb_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadZip(DetailItem.addonZipUrl, "/" +DetailItem.addonName + ".zip");
            }
        });
        Button tb_install = this.findViewById(R.id.tb_install);
        tb_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From R (30) on, no install is tried: the user only sees a failed-install dialog,
                // which its Close button dismisses.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MessageDialog messageDialog = new MessageDialog(DetailAddonsActivityNew.this);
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
                    // Below R, two downloads start at once, each with its own progress dialog and
                    // thread: the mcpack file through McpackDownloader and the zip archive through
                    // ZipPackDownloader. Nothing fixes which one finishes first.
                    downloadMcpack(DetailItem.addonMcpackUrl, "/" +DetailItem.addonName + ".mcpack");
                    downloadPackZip(DetailItem.addonZipUrl, "/" +DetailItem.addonName + "..mcpack");
                }

            }
        });
        TextView txtJudul = this.findViewById(R.id.txt_judul);
        txtJudul.setText(DetailItem.addonName);

        //web
        webView = findViewById(R.id.webview);
        // Pinch zoom stays on while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Shows the add-on's web page from DetailItem.addonPageUrl below the buttons.
        webView.loadUrl(DetailItem.addonPageUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps position so that a re-created activity without launch extras gets it back.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("position", position);
    }

    /**
     * Shows a non-cancelable loading dialog and hands it, with the link and the path, to a
     * SkinDownloader run on a new background thread. This method returns at once and does not
     * dismiss the dialog itself.
     */
    public void downloadZip(final String link, final String path) {
        ProgressDialog progress = new ProgressDialog(DetailAddonsActivityNew.this);
        progress.setMessage(this.getString(R.string.loading_download));
        progress.show();
        progress.setCancelable(false);
        new Thread(new SkinDownloader(DetailAddonsActivityNew.this, link, path, progress)).start();
    }

    /**
     * Same flow as downloadZip, but McpackDownloader does the work.
     */
    public void downloadMcpack(final String link, final String path) {
        ProgressDialog progress = new ProgressDialog(DetailAddonsActivityNew.this);
        progress.setMessage(this.getString(R.string.loading_download));
        progress.show();
        progress.setCancelable(false);
        new Thread(new McpackDownloader(DetailAddonsActivityNew.this, link, path, progress)).start();
    }

    /**
     * Same flow as downloadZip, but ZipPackDownloader does the work.
     */
    public void downloadPackZip(final String link, final String path) {
        ProgressDialog progress = new ProgressDialog(DetailAddonsActivityNew.this);
        progress.setMessage(this.getString(R.string.loading_download));
        progress.show();
        progress.setCancelable(false);
        new Thread(new ZipPackDownloader(DetailAddonsActivityNew.this, link, path, progress)).start();
    }

}
