/*
 * Sends one Firebase Analytics event named rate with a boolean later parameter, using
 * CoreApplication.instance as context, so the application must already be created.
 */
package com.obravik.utils

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.obravik.CoreApplication

object AnalyticsUtils {

    /** Logs a click on the rate dialog; [later] tells a postponed rating from a rating now. */
    fun rateEvent(later: Boolean) {
        val params = Bundle()
        params.putBoolean("later", later)
        FirebaseAnalytics.getInstance(CoreApplication.instance).logEvent("rate", params)
    }
}
