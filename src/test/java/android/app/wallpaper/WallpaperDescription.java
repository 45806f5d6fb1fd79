package android.app.wallpaper;

/**
 * Test host shim: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its signatures, so on
 * SDK 35 WallpaperManager fails to initialise (robolectric/robolectric#11520). Present on the test classpath
 * only, where a newer compile SDK would have put the real one.
 */
public final class WallpaperDescription {
}
