/*
 * Lists the ad provider choices, including turning ads off entirely.
 */
package com.dalridex.freetones.config

enum class AdProvider{
    Disable,
    Admob,
}
