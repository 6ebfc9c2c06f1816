/*
 * Shows the guide string resource as one padded TextView under a Guide title; it has no layout
 * file and keeps no state.
 */
package com.obravik.app

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = "Guide"
        setContentView(TextView(this).also {
            it.setPadding(48, 48, 48, 48)
            it.setText(R.string.guide)
        })
    }
}
