// Stand-in for the Google Play Billing client (no store here): every purchase answers unpaid
// (BILLING_UNAVAILABLE), on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<String>?)
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
    }

    class Builder {
        private var listener = PurchasesUpdatedListener { _, _ -> }

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(listener)
    }

    fun launchBillingFlow(activity: Activity, productId: String): BillingResult {
        // Every purchase answers BILLING_UNAVAILABLE here, whereas the real client opens the Play
        // purchase screen.
        val result = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE)
        Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(result, null) }
        return result
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
