/*
 * Robolectric tests of the video flow: picking a clip, choosing a range, converting to GIF, saving
 * and clearing the project. They need ffmpeg and ffprobe on the host, because clips are generated
 * with ffmpeg and the player and converter run real processes on worker threads. Those threads
 * post their results to the main looper, so waitFor and settle idle it in rounds with short
 * sleeps.
 */
package com.obravik.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.potyvideo.library.AndExoPlayerView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoToGifTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val activity = Robolectric.setupActivity(MainActivity::class.java)
    private val player = activity.findViewById<AndExoPlayerView>(R.id.andExoPlayerView)

    private fun view(id: Int) = activity.findViewById<View>(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun waitFor(condition: () -> Boolean) {
        // Up to 600 rounds of 50 ms, about 30 s, before failing; each round idles the looper so
        // posted results run.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }

    private fun nextRequest(): Intent {
        // Peeking leaves the request queued; the getter below then takes it.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** Picks a 3 s clip made with ffmpeg, handed back as the document picker would. */
    private fun loadVideo() {
        val clip = folder.newFile("clip.mp4")
        // testsrc generates a 3 s, 64x48, 10 fps test pattern; -y overwrites the empty file that
        // newFile made.
        ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=3:s=64x48:r=10", clip.path)
            .start().waitFor()
        view(R.id.button).performClick()
        val pick = nextRequest()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        assertEquals("video/*", pick.type)
        // Answers the picker with a file Uri, as a successful document pick would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        waitFor { text(R.id.button) == "Convert Video To GIF" }
    }

    private fun setRange(start: Long, end: Long) {
        // currentSeekTime is clamped to 0..duration, so with the 3000 ms clip any larger value
        // becomes 3000; each button records the position current when it is clicked.
        player.currentSeekTime = start
        view(R.id.btnStartTime).performClick()
        player.currentSeekTime = end
        view(R.id.btnEndTime).performClick()
    }

    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text

    @Test
    fun pickVideoAndChooseRange() {
        loadVideo()
        assertEquals("Loaded", ShadowToast.getTextOfLatestToast())
        // Times show whole seconds as HH:mm:ss, so 0 to 3000 ms reads 00:00:00 to 00:00:03.
        assertEquals("[Start] 00:00:00", text(R.id.btnStartTime))
        assertEquals("[End] 00:00:03", text(R.id.btnEndTime))
        assertEquals(View.VISIBLE, view(R.id.fabDelete).visibility)
        assertEquals(View.GONE, view(R.id.rlCover).visibility)

        setRange(1000, 2000)
        assertEquals("[Start] 00:00:01", text(R.id.btnStartTime))
        assertEquals("[End] 00:00:02", text(R.id.btnEndTime))
    }

    /** Records what would crash the app: an exception that no code catches. */
    private fun recordCrashes() = mutableListOf<Throwable>().also { crashes ->
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    }

    /**
     * Twenty rounds of idling with 50 ms sleeps, about 1 s, for cases with no end state to wait
     * on.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun aMissingPickedVideoDoesNotCrash() {
        val crashes = recordCrashes()
        view(R.id.button).performClick()
        // Points at a path that was never created, so reading it fails.
        val gone = Uri.fromFile(File(folder.root, "gone.mp4"))
        shadowOf(activity).receiveResult(nextRequest(), Activity.RESULT_OK, Intent().setData(gone))
        settle()
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals("SELECT VIDEO FILE", text(R.id.button))
    }

    @Test
    fun convertToGifAndSave() {
        val crashes = recordCrashes()
        loadVideo()
        setRange(1000, 3000)
        view(R.id.button).performClick()
        val save = nextRequest()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.action)
        assertEquals("image/*", save.type)
        assertTrue(save.getStringExtra(Intent.EXTRA_TITLE)!!.matches(Regex("image_\\d+\\.gif")))
        assertTrue(text(R.id.tvMessage).startsWith("Converting..."))

        // A target that can't be written (a folder) is no crash, and a second choice still saves.
        val aFolder = Uri.fromFile(folder.newFolder())
        // The same save request is answered twice; the first target is a directory, which cannot
        // be written as a file.
        shadowOf(activity).receiveResult(save, Activity.RESULT_OK, Intent().setData(aFolder))
        settle()
        assertEquals(listOf<Throwable>(), crashes)
        val out = folder.newFile("out.gif")
        shadowOf(activity).receiveResult(save, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
        waitFor { ShadowToast.getTextOfLatestToast() == "Saved" }
        // GIF files start with the ASCII signature GIF87a or GIF89a, so the first four bytes are
        // GIF8.
        assertEquals("GIF8", String(out.readBytes().copyOf(4)))
        assertArrayEquals(MainActivity.GIF_TMP_PATH.readBytes(), out.readBytes())
    }

    @Test
    fun convertRejectsAnEmptyRangeAndReportsAFailedRun() {
        loadVideo()
        // Equal start and end make a zero-length range, which is rejected in a dialog before any
        // run; the button stays enabled.
        setRange(2000, 2000)
        view(R.id.button).performClick()
        assertEquals("[START] and [END] time is invalid!\n00:00:02 - 00:00:02", dialogMessage())
        assertTrue(view(R.id.button).isEnabled)

        // Replacing the video at VIDEO_PATH with text makes ffmpeg exit with an error, so the
        // failure message shows and deletion stays offered.
        MainActivity.VIDEO_PATH.writeText("not a video")
        setRange(0, 2000)
        view(R.id.button).performClick()
        waitFor { text(R.id.tvMessage) == "Process was failed" }
        assertEquals(View.VISIBLE, view(R.id.fabDelete).visibility)
    }

    @Test
    fun clearProjectAsksFirst() {
        loadVideo()
        view(R.id.fabDelete).performClick()
        // button2 is No in Alert's yes/no sheet, which only closes it, so the project stays.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button2).performClick()
        assertEquals("Convert Video To GIF", text(R.id.button))
        assertTrue(MainActivity.VIDEO_PATH.exists())

        view(R.id.fabDelete).performClick()
        // button1 is Yes: the screen resets at once, but the file is removed later, so the test
        // polls for it.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        assertEquals("SELECT VIDEO FILE", text(R.id.button))
        assertEquals("NO VIDEO", text(R.id.tvMessage))
        assertEquals(View.VISIBLE, view(R.id.rlCover).visibility)
        for (id in intArrayOf(R.id.btnStartTime, R.id.btnEndTime, R.id.fabDelete)) {
            assertEquals(View.GONE, view(id).visibility)
        }
        waitFor { !MainActivity.VIDEO_PATH.exists() }
    }
}
