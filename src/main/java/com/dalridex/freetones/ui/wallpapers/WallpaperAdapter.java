package com.dalridex.freetones.ui.wallpapers;

/**
 * The wallpaper list adapter that CustomAdapter keeps a field for. CustomAdapter never sets or
 * reads that field, so nothing of this class is used.
 */
class WallpaperAdapter {
}
