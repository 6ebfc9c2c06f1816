/*
 * Opens the store listing for a package id through the market scheme first. It falls back to the
 * https details page only when that start throws ActivityNotFoundException, meaning no installed
 * app takes the first intent.
 */
package com.obravik.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object GooglePlay {

    /** Opens the store page of the package [id], or its web page when no store app takes it. */
    fun open(context: Context, id: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
            )
        }
    }
}
