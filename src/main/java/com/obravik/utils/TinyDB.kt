/*
 * Wraps a private preferences file named tinydb. Missing booleans read as false and missing ints
 * as the given default; writes use apply, so they reach memory at once and disk later.
 */
package com.obravik.utils

import android.content.Context

/**
 * Small key-value store over the app's SharedPreferences.
 */
class TinyDB(context: Context) {

    private val preferences = context.getSharedPreferences("tinydb", Context.MODE_PRIVATE)

    fun getBoolean(key: String) = preferences.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defaultValue: Int) = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
}
