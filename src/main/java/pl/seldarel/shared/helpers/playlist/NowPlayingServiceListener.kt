package pl.seldarel.shared.helpers.playlist

import android.graphics.Bitmap

interface NowPlayingServiceListener {
    fun updateLockScreenPlayer(title: String?, subtitle: String?, image: Bitmap?)
}
