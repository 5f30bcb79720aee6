// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: only the members
// that MainActivity calls. It contacts no ad server, so the request settings are not kept.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun setRequestConfiguration(configuration: RequestConfiguration) {}

    /**
     * This body does nothing, unlike the real method, which starts the SDK's setup.
     */
    fun initialize(context: Context) {}
}

class RequestConfiguration private constructor() {
    class Builder {
        fun setMaxAdContentRating(rating: String) = this
        fun setTagForChildDirectedTreatment(tag: Int) = this
        fun setTagForUnderAgeOfConsent(tag: Int) = this
        fun build() = RequestConfiguration()
    }

    companion object {
        const val MAX_AD_CONTENT_RATING_G = "G"
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError
