package ads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the fallback ad networks' loaders: no ad network is built here. Each call puts one
 * plain text view into the ad container that names the loader, the network and the id it was
 * given, so the screen shows which branch ran.
 */
public class FallbackAdLoader {

    public static void loadAlienMediation(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        AdLoader.place(ads, "fallback ALIEN-M " + bannerId);
    }

    public static void loadAppLovinMediation(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        AdLoader.place(ads, "fallback APPLOVIN-M " + bannerId);
    }

    public static void loadAdMob(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId,
                                 String nativeId, String rewardedId, String appOpenId, String admobInterstitialId, String admobBannerId) {
        AdLoader.place(ads, "fallback ADMOB " + bannerId);
    }

    /** StartApp is given no banner id; the interstitial id stands in its place. */
    public static void loadStartApp(Activity activity, RelativeLayout ads, String appId, String interstitialId) {
        AdLoader.place(ads, "fallback STARTAPP " + interstitialId);
    }

    public static void loadFacebook(Activity activity, RelativeLayout ads, String appId, String bannerId, String interstitialId) {
        AdLoader.place(ads, "fallback FACEBOOK " + bannerId);
    }
}
