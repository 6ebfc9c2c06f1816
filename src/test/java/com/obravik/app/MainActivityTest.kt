package com.obravik.app

import android.view.View
import android.widget.TextView
import com.obravik.CoreApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val activity = Robolectric.setupActivity(MainActivity::class.java)

    private fun view(id: Int) = activity.findViewById<View>(id)

    @Test
    fun startShowsTheFirstScreen() {
        assertEquals(CoreApplication::class.java, RuntimeEnvironment.getApplication().javaClass)
        assertEquals("Video to GIF", activity.supportActionBar!!.title)
        assertEquals("SELECT VIDEO FILE", (view(R.id.button) as TextView).text.toString())
        assertEquals("NO VIDEO", (view(R.id.tvMessage) as TextView).text.toString())
        for (id in intArrayOf(R.id.btnStartTime, R.id.btnEndTime, R.id.fabDelete)) {
            assertEquals(View.GONE, view(id).visibility)
        }
        assertEquals(View.VISIBLE, view(R.id.rlCover).visibility)
    }
}
