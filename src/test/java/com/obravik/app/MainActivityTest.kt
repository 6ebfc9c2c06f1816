/*
 * Robolectric tests of MainActivity with no video loaded: first screen, menu items, donate and
 * theme dialogs, and back handling with the rate dialog. Menu items are driven as the framework
 * would drive them, by creating and preparing a menu and then passing the item to
 * onOptionsItemSelected. Dialog answers are checked after idling the main looper, where billing
 * replies and similar callbacks are posted.
 */
package com.obravik.app

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit creates a new test class instance per test, so every test starts from a fresh
     * activity.
     */
    private val activity = Robolectric.setupActivity(MainActivity::class.java)

    private fun view(id: Int) = activity.findViewById<View>(id)

    private fun select(id: Int) = activity.onOptionsItemSelected(menu().findItem(id))

    /**
     * Built anew on each call, so visibility reflects the state at that moment, such as a newly
     * set MENU_PRO.
     */
    private fun menu() = RoboMenu(activity).also {
        activity.onCreateOptionsMenu(it)
        activity.onPrepareOptionsMenu(it)
    }

    /**
     * The last dialog shown; the cast fails if none was shown or if it is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun clickDialogButton(which: Int) {
        dialog().getButton(which).performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun nextStarted() = shadowOf(activity).nextStartedActivity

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
        assertEquals(1, (view(R.id.bannerAdViewContainer) as ViewGroup).childCount)
    }

    @Test
    fun aboutAndGuideOpenTheirScreens() {
        select(R.id.action_about)
        assertEquals(AboutActivity::class.java.name, nextStarted().component!!.className)
        select(R.id.action_guide)
        assertEquals(GuideActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun donationAnswersUnpaid() {
        assertTrue(menu().findItem(R.id.action_purchase).isVisible)
        select(R.id.action_purchase)
        // With no store to pay, the response code is not OK, so the unpaid toast appears.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("The purchase was not paid", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun proItemShowsOnlyWithARemoteIdAndOpensIt() {
        // The default MENU_PRO is an empty string, which keeps the item hidden; setting a package
        // id shows it.
        assertFalse(menu().findItem(R.id.action_pro).isVisible)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("MENU_PRO" to "com.obravik.pro"))
        assertTrue(menu().findItem(R.id.action_pro).isVisible)
        select(R.id.action_pro)
        assertEquals("market://details?id=com.obravik.pro", nextStarted().dataString)
    }

    @Test
    fun chosenThemeIsAppliedAndKept() {
        select(R.id.action_theme)
        // Position 1 is Dark in BaseActivity's list, so the mode becomes MODE_NIGHT_YES.
        dialog().listView.performItemClick(null, 1, 1)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Resetting the mode and rerunning the application's onCreate shows that the choice is
        // read back from TinyDB.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        CoreApplication.instance.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backAsksForARatingThenOpensTheStore() {
        activity.onBackPressed()
        // The negative button is the rate choice: it logs the rate event, opens this app's store
        // page, finishes and sets click_rate.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        // Analytics events are logged under this tag with the event name first.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("rate") })
        val store = nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.obravik.videotogif", store.dataString)
        assertTrue(activity.isFinishing)
        assertTrue(CoreApplication.instance.tinyDB.getBoolean("click_rate"))
    }

    @Test
    fun backExitsFromTheRateDialogThenOnASecondPress() {
        activity.onBackPressed()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)

        // Once the rate dialog has been answered, a new activity's first back press only toasts
        // and the second finishes it.
        val next = Robolectric.setupActivity(MainActivity::class.java)
        next.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(next.isFinishing)
        next.onBackPressed()
        assertTrue(next.isFinishing)
    }
}
