// Stand-in for com.simform.videooperations (not served here): builds FFmpeg argument lists and
// runs them with Debian's ffmpeg off the main thread, reporting to the callback on the main thread.
package com.simform.videooperations

import android.content.Context
import android.os.Handler
import kotlin.concurrent.thread

class LogMessage(val text: String)

interface FFmpegCallBack {
    fun process(logMessage: LogMessage)

    fun success()

    fun cancel()

    fun failed()
}

class FFmpegQueryExtension {

    /** [startTime] and [endTime] are HH:mm:ss. */
    fun cutVideo(inputVideo: String, startTime: String, endTime: String, output: String) =
        arrayOf("-y", "-i", inputVideo, "-ss", startTime, "-to", endTime, output)

    fun convertVideoToGIF(inputVideo: String, output: String) = arrayOf("-y", "-i", inputVideo, output)
}

class CallBackOfQuery {

    fun callQuery(context: Context, query: Array<String>, callBack: FFmpegCallBack) {
        val main = Handler(context.mainLooper)
        thread {
            // Runs an external ffmpeg process, whereas the library runs its bundled FFmpeg inside
            // the app.
            val process = ProcessBuilder(listOf("ffmpeg", "-hide_banner", "-nostdin") + query)
                .redirectErrorStream(true).start()
            process.inputStream.bufferedReader().forEachLine { main.post { callBack.process(LogMessage(it)) } }
            val code = process.waitFor()
            main.post {
                // ffmpeg exits with 255 when it is interrupted
                when (code) {
                    0 -> callBack.success()
                    255 -> callBack.cancel()
                    else -> callBack.failed()
                }
            }
        }
    }
}
