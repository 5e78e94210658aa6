/*
 * Top-level Gson shape whose AdsCacheConfig key holds a list of cache configurations.
 */
package com.dalridex.freetones.models

import com.google.gson.annotations.SerializedName

data class AdsCacheRemoteResponse(
    @SerializedName("AdsCacheConfig")
    val adsCacheConfig: List<AdsCacheConfigItem>
)
