/*
 * The five callbacks have no default bodies, so every implementation must supply all of them.
 */
package cc.beltavel.tv.ad

/**
 * What a store ad SDK reports to the splash: the ad loaded, was clicked (with its landing URL),
 * ran to its end, was skipped, or failed.
 */
interface AdCallback {

    fun onAdLoaded()

    fun onAdClicked(url: String?)

    fun onAdFinished()

    fun onAdSkipped()

    fun onAdFailed()
}
