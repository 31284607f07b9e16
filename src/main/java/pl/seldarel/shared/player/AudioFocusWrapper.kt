/*
 * Requests and releases full audio focus for a StreamPlayer. One lazily built AudioFocusRequest is
 * used, so abandoning releases the same request that was made. On permanent focus loss the
 * listener stops the player, and every other change is only logged.
 */
package pl.seldarel.shared.player

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
import android.media.AudioManager.AUDIOFOCUS_NONE
import android.util.Log

class AudioFocusWrapper(
    private val audioAttributes: AudioAttributes,
    private val audioManager: AudioManager,
    private val player: StreamPlayer
) {
    fun requestAudioFocus() {
        Log.d( "AudioFocusWrapper", "requestAudioFocus")
        audioManager.requestAudioFocus(audioFocusRequest)
    }

    fun abandonAudioFocus() {
        Log.d( "AudioFocusWrapper", "abandonAudioFocus")
        audioManager.abandonAudioFocusRequest(audioFocusRequest)
    }

    /**
     * This is lazy, so it is built after audioFocusListener below is initialized. Built eagerly,
     * it would be handed a null listener. It must stay one instance, because
     * abandonAudioFocusRequest releases the request it is given.
     */
    private val audioFocusRequest: AudioFocusRequest by lazy { buildFocusRequest() }

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AUDIOFOCUS_NONE -> Log.d( "AudioFocusWrapper", "AUDIOFOCUS_NONE")
            AUDIOFOCUS_GAIN -> Log.d( "AudioFocusWrapper", "AUDIOFOCUS_GAIN")
            AUDIOFOCUS_LOSS -> {
                Log.d( "AudioFocusWrapper", "AUDIOFOCUS_LOSS")
                // Only permanent loss acts on playback, and it stops the player instead of pausing
                // it.
                player.stop( false, false, true)
            }
            AUDIOFOCUS_LOSS_TRANSIENT -> Log.d( "AudioFocusWrapper", "AUDIOFOCUS_LOSS_TRANSIENT")
            AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> Log.d( "AudioFocusWrapper", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
        }
    }

    private fun buildFocusRequest(): AudioFocusRequest {
        return AudioFocusRequest.Builder(AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(audioFocusListener)
            .build()
    }
}
