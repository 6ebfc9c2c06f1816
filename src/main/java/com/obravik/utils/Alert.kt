/*
 * Toast and bottom sheet helpers. Both public sheet calls share one private builder: a null onYes
 * gives a single OK button, and a non-null one gives Yes and No. The message and buttons carry the
 * framework ids message, button1 and button2, so the views can be found by those ids.
 */
package com.obravik.utils

import android.app.Activity
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog

object Alert {

    fun toast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showBottomDialog(activity: Activity, text: String) = showBottomDialog(activity, text, null)

    /** "No" only closes the dialog. */
    fun showYesNoBottomDialog(activity: Activity, text: String, onYes: () -> Unit) =
        showBottomDialog(activity, text, onYes)

    private fun showBottomDialog(activity: Activity, text: String, onYes: (() -> Unit)?) {
        val dialog = BottomSheetDialog(activity)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(48, 48, 48, 48)
        layout.addView(TextView(activity).also {
            it.id = android.R.id.message
            it.text = text
        })
        fun addButton(id: Int, label: String, onClick: () -> Unit) = layout.addView(Button(activity).also {
            it.id = id
            it.text = label
            // Every button dismisses the sheet before running its action; OK and No have empty
            // actions, so they only close it.
            it.setOnClickListener { dialog.dismiss(); onClick() }
        })
        if (onYes == null) addButton(android.R.id.button1, "OK") {}
        else {
            addButton(android.R.id.button1, "Yes", onYes)
            addButton(android.R.id.button2, "No") {}
        }
        dialog.setContentView(layout)
        dialog.show()
    }
}
