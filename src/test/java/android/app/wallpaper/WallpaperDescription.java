package android.app.wallpaper;

/** Host shim: the API 36 type that Robolectric 4.18.1's ShadowWallpaperManager names; absent from android-all 35. */
public final class WallpaperDescription {
}
