/*
 * Gathers the app's shared settings. Every feed URL is SERVER_URL plus a query, so changing that
 * one value moves them all. The URLs ending in "=" are prefixes that callers complete with an id.
 * arrayList_wall is a mutable static list shared between screens; MainActivity clears and refills
 * it after each wallpaper load that returns items.
 */
package com.cyveria.utils;

import com.cyveria.items.ItemWallpaper;

import java.util.ArrayList;

public class Constant {

    // The feed server; the one setting. stubs/server listens here by default.
    public static final String SERVER_URL = "http://localhost:8080/";

    public static final String URL_LATEST_RINGTONE = SERVER_URL + "api.php?latest_ringtone";
    public static final String URL_POPULAR_RINGTONE = SERVER_URL + "api.php?popular_ringtone";
    public static final String URL_LATEST_VIDEOS = SERVER_URL + "api.php?latest_video";
    public static final String URL_POPULAR_VIDEOS = SERVER_URL + "api.php?popular_video";
    public static final String URL_LATEST_WALLPAPER = SERVER_URL + "api.php?latest_wallpaper";
    public static final String URL_WALLPAPER_SINGLE = SERVER_URL + "api.php?wallpaper_id=";
    public static final String URL_WALLPAPER_DOWNLOADS = SERVER_URL + "api.php?wallpaper_download_id=";
    public static final String URL_RATING_1 = SERVER_URL + "api_rating.php?post_id=";

    public static int dataLoadNumber = 10;

    // The wallpapers that Whats_DetailWallpaper pages through; filled before it starts.
    public static ArrayList<ItemWallpaper> arrayList_wall = new ArrayList<>();
}
