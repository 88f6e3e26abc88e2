package com.solvero.skincraft.ui.newui;

/**
 * The item whose detail screen is open. Whoever opens a screen sets these first.
 */
public class DetailItem {
    public static String addonName;
    public static String addonMcpackUrl;
    public static String addonZipUrl;
    public static String addonPageUrl;
    public static String mapName;
    public static String mapZipUrl;
    public static String mapPageUrl;
}
