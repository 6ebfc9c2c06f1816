/*
 * Application that, once per process, publishes itself as instance, opens the TinyDB store, sets
 * remote config defaults and applies the kept night mode. When no theme was ever chosen, the mode
 * falls back to following the system.
 */
package com.obravik

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.app.BuildConfig
import com.obravik.utils.TinyDB

class CoreApplication : Application() {

    companion object {
        /**
         * Key under which BaseActivity's theme dialog stores the chosen night mode.
         */
        const val THEME = "theme"

        /**
         * Set first in onCreate; any read before that throws UninitializedPropertyAccessException.
         */
        lateinit var instance: CoreApplication
    }

    lateinit var tinyDB: TinyDB

    val isGodMode = BuildConfig.GOD_MODE

    override fun onCreate() {
        super.onCreate()
        instance = this
        tinyDB = TinyDB(this)

        //defaults of the remote values (Google's sample ad units)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf(
                "BANNER_ADMOB" to "ca-app-pub-3940256099942544/6300978111",
                "INTERSTITIAL_ADMOB" to "ca-app-pub-3940256099942544/1033173712",
                "RATE" to true,
                "MENU_PRO" to ""
            )
        )

        //apply the kept theme
        AppCompatDelegate.setDefaultNightMode(
            tinyDB.getInt(THEME, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        )
    }
}
