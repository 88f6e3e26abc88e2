package ads;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the primary ad networks' loaders: no ad network is built here. Each call puts one
 * plain text view into the ad container that names the loader, the network and the id it was
 * given, so the screen shows which branch ran.
 */
public class AdLoader {

    static void place(RelativeLayout ads, String text) {
        TextView view = new TextView(ads.getContext());
        view.setText(text);
        ads.addView(view);
    }

    public static void loadAppLovinDirect(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        place(ads, "primary APPLOVIN-D " + bannerId);
    }

    public static void loadAlienVideo(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        place(ads, "primary ALIEN-V " + bannerId);
    }

    public static void loadAlienMediation(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        place(ads, "primary ALIEN-M " + bannerId);
    }

    public static void loadAppLovinMediation(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        place(ads, "primary APPLOVIN-M " + bannerId);
    }

    public static void loadGoogleAds(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        place(ads, "primary GOOGLE-ADS " + bannerId);
    }

    public static void loadAdMob(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId,
                                 String nativeId, String rewardedId, String appOpenId, String admobInterstitialId, String admobBannerId) {
        place(ads, "primary ADMOB " + bannerId);
    }

    public static void loadIronSource(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        place(ads, "primary IRON " + bannerId);
    }

    /** StartApp is given no banner id; the interstitial id stands in its place. */
    public static void loadStartApp(Activity activity, RelativeLayout ads, String appId, String interstitialId) {
        place(ads, "primary STARTAPP " + interstitialId);
    }

    public static void loadFacebook(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        place(ads, "primary FACEBOOK " + bannerId);
    }
}
