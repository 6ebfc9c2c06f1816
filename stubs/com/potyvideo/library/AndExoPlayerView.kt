// Stand-in for com.potyvideo.library's AndExoPlayerView (not served here): a player without a
// screen, so play, pause and controls do nothing. It reads the clip's real length with Debian's
// ffprobe; a seek (a user's drag on the seek bar) sets currentSeekTime.
package com.potyvideo.library

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.potyvideo.library.globalInterfaces.AndExoPlayerListener
import kotlin.concurrent.thread

class AndExoPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: AndExoPlayerListener? = null

    /** Length of the loaded clip in ms. */
    var duration = 0L
        private set

    var currentSeekTime = 0L
        set(value) {
            field = value.coerceIn(0, duration)
        }

    fun setAndExoPlayerListener(listener: AndExoPlayerListener) {
        this.listener = listener
    }

    /** Loads the clip at [source]; onExoReady follows on the main thread once its length is read. */
    fun setSource(source: String) {
        listener?.onExoBuffering()
        thread {
            val probe = ProcessBuilder(
                "ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", source
            ).start()
            val seconds = probe.inputStream.bufferedReader().readText().trim().toDoubleOrNull()
            if (probe.waitFor() == 0 && seconds != null) Handler(Looper.getMainLooper()).post {
                duration = (seconds * 1000).toLong()
                currentSeekTime = 0
                listener?.onExoReady()
            }
        }
    }

    /**
     * Empty here; the library's player pauses playback.
     */
    fun pausePlayer() {}

    /**
     * Ignored here; the library shows or hides its controls.
     */
    fun setShowControllers(show: Boolean) {}

    fun releasePlayer() {
        duration = 0
        currentSeekTime = 0
    }

    fun renewPlayer() {}
}
