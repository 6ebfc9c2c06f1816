// Stand-in for br.com.simplepass.loadingbutton (not served here): a button that turns into a
// disabled progress state and back, running the given block when each change is done.
package br.com.simplepass.loadingbutton.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class CircularProgressButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    fun startAnimation(onAnimationEndListener: () -> Unit) {
        isEnabled = false
        // Calls it at once, unlike the library, which animates first.
        onAnimationEndListener()
    }

    fun revertAnimation(onAnimationEndListener: () -> Unit) {
        isEnabled = true
        onAnimationEndListener()
    }
}
