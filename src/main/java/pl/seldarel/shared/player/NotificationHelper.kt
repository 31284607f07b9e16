package pl.seldarel.shared.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import pl.seldarel.shared.R

/**
 * The playback notification: a media-style notification of the session whose play/pause action and
 * delete intent go to StreamPlayer.LaunchPlayerBroadcastReceiver.
 */
object NotificationHelper {
    private const val CHANNEL_ID = "PLAYBACK_CHANNEL_ID"
    private const val NOTIFICATION_ID = 1
    private const val ACTION_DELETE = "pl.seldarel.shared.player.NOTIFICATION_DELETED"
    private var notificationManager: NotificationManager? = null

    fun setupNotificationChannel(context: Context) {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(CHANNEL_ID, "Odtwarzacz", NotificationManager.IMPORTANCE_LOW)
        channel.setSound(null, null)
        notificationManager?.createNotificationChannel(channel)
    }

    fun getNotificationManager(): NotificationManager? = notificationManager

    fun showPlaybackNotification(state: PlayerState, context: Context, session: MediaSessionCompat, title: String,
                                 subtitle: String, image: Bitmap?, contentIntent: PendingIntent?) {
        // Playing or about to play offers pause; a stopped player offers play.
        val playing = state == PlayerState.PLAYING || state == PlayerState.BUFFERING || state == PlayerState.WAITING_FOR_ADS_END
        val keyCode = if (playing) KeyEvent.KEYCODE_MEDIA_PAUSE else KeyEvent.KEYCODE_MEDIA_PLAY
        val action = NotificationCompat.Action(
            if (playing) R.drawable.play_button_pause else R.drawable.play_button_play,
            if (playing) "Pauza" else "Graj",
            receiverIntent(context, keyCode, Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))))
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_bottom_radio)
            .setContentTitle(title)
            .setContentText(subtitle)
            .setLargeIcon(image)
            .setContentIntent(contentIntent)
            .setDeleteIntent(receiverIntent(context, 0, Intent(ACTION_DELETE)))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .addAction(action)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(session.sessionToken)
                .setShowActionsInCompactView(0))
            .build()
        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    private fun receiverIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent {
        intent.setClass(context, StreamPlayer.LaunchPlayerBroadcastReceiver::class.java)
        return PendingIntent.getBroadcast(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
