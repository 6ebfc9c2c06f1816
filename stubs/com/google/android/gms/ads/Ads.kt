// Stand-in for the Google Mobile Ads SDK (no ad network here): every banner and interstitial
// request answers no fill, on the main thread.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class LoadAdError(val code: Int, val message: String)

private fun noFill(report: (LoadAdError) -> Unit) {
    /**
     * Every load fails with no fill on the main looper, whereas the real SDK requests an ad from
     * the network.
     */
    Handler(Looper.getMainLooper()).post { report(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill")) }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId = ""

    /** With no fill the banner stays hidden. */
    fun loadAd(request: AdRequest) = noFill { visibility = GONE }
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            noFill { callback.onAdFailedToLoad(it) }
    }
}
