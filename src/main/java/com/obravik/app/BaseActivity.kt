/*
 * Base for screens that share ads, dialogs and a loading indicator; a subclass passes the remote
 * config keys its banner and interstitial unit ids are read under. An interstitial is loaded ahead
 * into mInterstitial and consumed by showInterstitial, which hands control to the
 * OnAdCloseListener when the ad closes, or at once when none is ready, so setAdListener must be
 * called first for anything to follow.
 */
package com.obravik.app

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.InterstitialAdLoadCallback
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication
import com.obravik.utils.Alert
import com.obravik.utils.LogUtil

/**
 * [bannerKey] and [interstitialKey] are the remote config keys of the ad unit ids.
 */
open class BaseActivity(private val bannerKey: String, private val interstitialKey: String) :
    AppCompatActivity() {

    /**
     * Runs the step after an interstitial, whether or not an ad was shown.
     */
    interface OnAdCloseListener {
        fun gotoNextScreen()
    }

    private var mAdListener: OnAdCloseListener? = null
    /**
     * Null while loading, after a failed load and once shown, so each ad is shown at most once.
     */
    private var mInterstitial: InterstitialAd? = null
    private var mLoading: AlertDialog? = null

    fun setAdListener(listener: OnAdCloseListener) {
        mAdListener = listener
    }

    open fun loadADS() {
        loadInterstitial()
    }

    fun loadInterstitial() {
        // The id is read at each load, so a later remote value applies to the next load;
        // CoreApplication sets defaults for its keys.
        val id = FirebaseRemoteConfig.getInstance().getString(interstitialKey)
        InterstitialAd.load(this, id, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                mInterstitial = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                // A failed load leaves mInterstitial null, so showInterstitial goes straight to
                // the listener.
                LogUtil.d(error.message)
            }
        })
    }

    fun loadBannerADMOB(container: ViewGroup) {
        val adView = AdView(this)
        adView.adUnitId = FirebaseRemoteConfig.getInstance().getString(bannerKey)
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /** Shows a loaded interstitial and goes on when it closes, or goes on at once. */
    fun showInterstitial() {
        val ad = mInterstitial
        if (ad == null) {
            mAdListener?.gotoNextScreen()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Cleared before reloading, so the dismissed ad is never shown again while the
                // next one is fetched.
                mInterstitial = null
                loadInterstitial()
                mAdListener?.gotoNextScreen()
            }
        }
        ad.show(this)
    }

    /**
     * Confirming launches a purchase of the donate product; only an OK response code toasts
     * thanks, and any other code reads as unpaid.
     */
    fun showDonateDialog() {
        AlertDialog.Builder(this)
            .setTitle("Donate")
            .setMessage("Support the development of this app with a donation.")
            .setPositiveButton("Donate") { _, _ ->
                BillingClient.newBuilder(this).setListener { result, _ ->
                    Alert.toast(
                        this,
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) "Thank you!"
                        else "The purchase was not paid"
                    )
                }.build().launchBillingFlow(this, "donate")
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showThemeSettingDialog() {
        // Indexes match the labels below: 0 Light, 1 Dark, 2 Follow system. A current mode outside
        // these gives indexOf -1, so no item starts checked.
        val modes = intArrayOf(
            AppCompatDelegate.MODE_NIGHT_NO,
            AppCompatDelegate.MODE_NIGHT_YES,
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        )
        AlertDialog.Builder(this)
            .setTitle("Theme")
            .setSingleChoiceItems(
                arrayOf("Light", "Dark", "Follow system"),
                modes.indexOf(AppCompatDelegate.getDefaultNightMode())
            ) { dialog, which ->
                dialog.dismiss()
                // Stored so CoreApplication.onCreate reapplies it after a restart; tapping Dark
                // (which = 1) stores MODE_NIGHT_YES.
                CoreApplication.instance.tinyDB.putInt(CoreApplication.THEME, modes[which])
                AppCompatDelegate.setDefaultNightMode(modes[which])
            }
            .show()
    }

    fun showLoading() {
        if (mLoading == null) {
            // Built once and reused, and not cancelable, so only hideLoading closes it.
            mLoading = AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).create()
        }
        mLoading?.show()
    }

    fun hideLoading() {
        mLoading?.dismiss()
    }

    fun exit() {
        finish()
    }
}
