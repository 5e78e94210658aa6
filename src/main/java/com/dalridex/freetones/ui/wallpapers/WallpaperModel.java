package com.dalridex.freetones.ui.wallpapers;

/**
 * One wallpaper of the list that CustomAdapter keeps a field for. CustomAdapter never fills or
 * reads that list, so nothing of this class is used.
 */
class WallpaperModel {
}
