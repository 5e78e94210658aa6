package com.dalridex.freetones.interfaces

interface RewardAdSuccess {
    /**
     * The rewarded ad was watched: unlock the item at this position.
     */
    fun onAdrewardSuccess(position: Int)
}
