package config;

/**
 * The ad settings the detail screens read: which network to load and the ids to load it with.
 */
public class AdConfig {
    public static String adNetwork = "ADMOB";
    /** Only "1" selects the primary loader and ids; any other value the fallback. */
    public static String primaryEnabled = "1";
    public static String appId = "sample-app-id";
    public static String primaryBannerId = "sample-primary-banner";
    public static String primaryInterstitialId = "sample-primary-interstitial";
    public static String fallbackBannerId = "sample-fallback-banner";
    public static String fallbackInterstitialId = "sample-fallback-interstitial";
    public static String admobNativeId = "sample-admob-native";
    public static String admobRewardedId = "sample-admob-rewarded";
    public static String admobAppOpenId = "sample-admob-app-open";
    public static String admobInterstitialId = "sample-admob-interstitial";
    public static String admobBannerId = "sample-admob-banner";
    /** Lowered by 200 on each successful download and stored as "id" in "Settings". */
    public static int savedId = 0;
}
