/*
 * Shows a plain text screen with the app name and build version, built in code with no layout file
 * and padded by 48 pixels on each side.
 */
package com.obravik.app

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = "About"
        setContentView(TextView(this).also {
            it.setPadding(48, 48, 48, 48)
            it.text = "${getString(R.string.app_name)}\nVersion ${BuildConfig.VERSION_NAME}"
        })
    }
}
