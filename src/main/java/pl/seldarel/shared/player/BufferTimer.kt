/*
 * Schedules one check of the buffering state 10 seconds after buffering starts. Each restart
 * cancels the pending check.
 */
package pl.seldarel.shared.player

import java.util.Timer
import java.util.TimerTask

/**
 * Handle buffering problem
 */

class BufferTimer(val listener:BufferTimerListener) {
    private val maxBufferingTime = 10000L
    private var bufferingTimer: Timer? = Timer("buffering")

    fun startBuffering() {
        bufferingTimer?.cancel()
        bufferingTimer?.purge()

        // A cancelled Timer cannot schedule again, so a new one is made each time.
        bufferingTimer = Timer("buffering")
        bufferingTimer?.schedule( object : TimerTask() {
            override fun run() {
                listener.timeToCheckBufferingState()
            }
        }, maxBufferingTime)
    }
}
