/*
 * Chooses whether a background is a still image or a video.
 */
package com.dalridex.freetones.config

enum class BackgroundType {
    Image,
    Video
}
