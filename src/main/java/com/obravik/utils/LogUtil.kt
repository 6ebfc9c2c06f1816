/*
 * Debug and info logging under one fixed tag; the no-argument d logs its caller's method name,
 * taken from stack frame 1 because frame 0 is d itself.
 */
package com.obravik.utils

import android.util.Log

object LogUtil {

    private const val TAG = "VideoToGif"

    /** Logs the name of the calling method. */
    fun d() = d(Throwable().stackTrace[1].methodName)

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun i(message: String) {
        Log.i(TAG, message)
    }
}
