// Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which SDK 35's android-all
// lacks; this empty stand-in on the test class path lets that shadow load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
