/*
 * Sets up the ad SDK, preloads an interstitial ad and shows the Compose app under a light or dark
 * theme read from shared preferences. onCreate applies the request configuration, initializes
 * MobileAds and starts the first load, all before setContent. App receives the dark-theme state
 * and a callback that takes a title. That callback shows the held ad only when shouldShowAd finds
 * the title in a fixed list. The load callback fills mInterstitialAd, and showInterstitial empties
 * it and asks for another.
 */
package com.talberex.crazyeights

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.talberex.crazyeights.ui.theme.Theme

/**
 * Hosts the Compose UI and keeps at most one loaded interstitial ad in mInterstitialAd, which
 * stays null until a load succeeds and again once that ad is shown.
 */
class MainActivity : ComponentActivity() {
    private var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The configuration is set before initialize and before the first load, so the G content
        // rating and both FALSE tags apply to every ad request this activity makes.
        val requestConfiguration = RequestConfiguration.Builder()
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)

        MobileAds.initialize(this)

        // Loading is asynchronous, so starting it here, ahead of setContent, gives an ad time to
        // arrive before the first matching title comes through the callback.
        loadInterstitial()

        setContent {
            val context = LocalContext.current

            // remember keeps one MutableState across recompositions, so the preference is read
            // once. A missing "isDarkTheme" key gives false. App gets the state object itself, so
            // any change App makes to it recomposes Theme with the new value.
            val isDarkTheme: MutableState<Boolean> = remember {
                mutableStateOf(
                    context
                        .getSharedPreferences("theme", Context.MODE_PRIVATE)
                        .getBoolean("isDarkTheme", false)
                )
            }

            Theme(darkTheme = isDarkTheme.value) {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The title comes from App. A title that is not in the list does nothing, so
                    // only chapter and schedule titles can trigger an ad.
                    App(isDarkTheme) { title ->
                        if (shouldShowAd(title)) {
                            showInterstitial()
                        }
                    }
                }
            }
        }
    }

    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()

        val adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        // One of the two callbacks runs when the request finishes. On failure the field is cleared
        // and a new load starts at once, so attempts repeat until onAdLoaded stores an ad.
        InterstitialAd.load(this, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
                loadInterstitial() // try again
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }

    internal fun showInterstitial() {
        // show returns Unit, so the elvis branch runs only when no ad is held. In that case the
        // call starts a load here and then another load at the end of this method.
        mInterstitialAd?.show(this) ?: loadInterstitial()
        // After this the field stays null until a later onAdLoaded. A call made before then starts
        // loads but does not show anything.
        mInterstitialAd = null
        // Starts a new load on every call, whether or not an ad was shown. onAdLoaded then
        // holds the new ad.
        loadInterstitial() // prepare next
    }

    /**
     * The list is built again on every call. A title counts only if it equals an entry exactly,
     * including case, spacing and the bracketed article range. For example, "PREAMBULO" returns
     * true, but "Preambulo" or "CHAPTER 1. THE CONSTITUTION" on its own returns false.
     */
    internal fun shouldShowAd(title: String): Boolean {
        val adTitles = listOf(
            // Constitution structure
            "PREAMBULO",
            "CHAPTER 1. THE CONSTITUTION (From 1. Sovereignty of the people - Until 4. Promotion of public awareness of Constitution)",
            "CHAPTER 2. THE REPUBLIC (From 5. The Republic of Uganda - Until 8A. National Interest)",
            "CHAPTER 3. CITIZENSHIP (From 9. Citizens of Uganda - Until 19. Citizenship of parent dying before birth of person)",
            "CHAPTER 4. PROTECTION AND PROMOTION OF FUNDAMENTAL AND OTHER HUMAN RIGHTS AND FREEDOMS (From 20. Fundamental and other human rights and freedoms - Until 58. Parliament to make laws regarding functions of Commission)",
            "CHAPTER 5. REPRESENTATION OF THE PEOPLE (From 59. Right to vote - Until 76. Parliament to enact laws on elections)",
            "CHAPTER 6. THE LEGISLATURE (From 77. Parliament of Uganda - Until 97. Parliamentary immunities and privileges)",
            "CHAPTER 7. THE EXECUTIVE (From 98. President of Uganda - Until 125. National Planning Authority)",
            "CHAPTER 8. THE JUDICIARY (From 126. Exercise of judicial power - Until 151. Interpretation)",
            "CHAPTER 9. FINANCE (From 152. Taxation - Until 164. Accountability)",
            "CHAPTER 10. THE PUBLIC SERVICE (From 165. Public Service Commission - Until 175. Interpretation)",
            "CHAPTER 11. LOCAL GOVERNMENT (From 176. Local government system - Until 207. Interpretation)",
            "CHAPTER 12. DEFENCE AND NATIONAL SECURITY (From 208. Uganda Peoples' Defence Forces - Until 222. Parliament to regulate possession and use of firearms and ammunition)",
            "CHAPTER 13. INSPECTORATE OF GOVERNMENT (From 223. Inspectorate of Government - Until 232. Powers of Parliament regarding Inspectorate)",
            "CHAPTER 14. LEADERSHIP CODE OF CONDUCT (From 233. Leadership Code of Conduct - Until 236. Interpretation)",
            "CHAPTER 15. LAND AND ENVIRONMENT (From 237. Land ownership - Until 245. Protection and preservation of the environment)",
            "CHAPTER 16. INSTITUTION OF TRADITIONAL OR CULTURAL LEADERS (From 246. Institution of traditional or cultural leaders)",
            "CHAPTER 17. GENERAL AND MISCELLANEOUS (From 247. Administration of estates - Until 257. Interpretation)",
            "CHAPTER 18. AMENDMENT OF THE CONSTITUTION (From 258. Amendment of Constitution - Until 262. Certificate of compliance)",
            "CHAPTER 19. TRANSITIONAL PROVISIONS (From 263. Transitional Government - Until 294. Movement organs continued)",
            // Schedules
            "FIRST SCHEDULE. KAMPALA AND DISTRICTS OF UGANDA. (Articles 5, 78) - SECOND SCHEDULE. THE BOUNDARY OF UGANDA. (Article 5) - THIRD SCHEDULE. UGANDA'S INDIGENOUS COMMUNITIES AS AT 1ST FEBRUARY, 1926. (Article 10 (a))"
        )
        // contains compares with String equality, so there is no trimming, case folding or partial
        // matching.
        return adTitles.contains(title)
    }

}
