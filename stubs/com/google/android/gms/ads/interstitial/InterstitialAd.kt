// Stand-in for the Google Mobile Ads SDK's interstitials: load answers later on the main thread,
// always with a loaded ad; show writes a log line instead of showing an ad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor(private val adUnitId: String) {
    fun show(activity: Activity) {
        Log.i("InterstitialAd", "Interstitial $adUnitId shown")
    }

    companion object {
        /**
         * The request is ignored here; the real load fetches an ad and can fail.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
