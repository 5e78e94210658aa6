/*
 * Picks between a plain splash icon and an animated one.
 */
package com.dalridex.freetones.config

enum class SplashIconType {
    SimpleIcon,
    Animation,
}
