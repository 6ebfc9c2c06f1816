// Stand-in for the player listener of com.potyvideo.library (not served here).
package com.potyvideo.library.globalInterfaces

interface AndExoPlayerListener {
    fun onExoReady() {}

    fun onExoBuffering() {}
}
