package android.app.wallpaper

/**
 * Test host only: a stand-in for the framework class android.app.wallpaper.WallpaperDescription
 * (API 36), which the android-all 35 jar lacks while Robolectric 4.18.1's ShadowWallpaperManager
 * names it in its signatures, so that WallpaperManager can load under sdk 35. Nothing uses it.
 */
class WallpaperDescription
