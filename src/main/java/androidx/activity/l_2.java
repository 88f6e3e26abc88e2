package androidx.activity;

/**
 * The item whose detail screen is open. Whoever opens a screen sets these first.
 */
public class l_2 {
    /** Add-on name. */
    public static String H;
    /** Add-on .mcpack URL. */
    public static String I;
    /** Add-on zip URL. */
    public static String J;
    /** Add-on page URL. */
    public static String K;
    /** Map name. */
    public static String L;
    /** Map zip URL. */
    public static String M;
    /** Map page URL. */
    public static String N;
}
