/*
 * Foreground service that creates one StreamPlayer in onCreate and hands it to bound clients
 * through PlayerServiceBinder. The player is created before the silent, low-importance
 * notification is posted. In onDestroy the player is released before the service itself is torn
 * down.
 */
package pl.seldarel.shared.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import androidx.core.app.NotificationCompat

import pl.seldarel.shared.R

class AudioService : Service() {
    lateinit var playerHolder: StreamPlayer
    override fun onBind(intent: Intent?): IBinder? {
        // Each bind gets a new binder, but every binder returns the same playerHolder.
        return PlayerServiceBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // playerHolder is lateinit, so it must be set here before any client calls
        // getPlayerHolderInstance.
        playerHolder = StreamPlayer(this)
        foregroundNotifi()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        playerHolder.onDestroy()
        super.onDestroy()
    }

    private fun foregroundNotifi() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "NOTIFICATION_CHANNEL_ID"
        val channelName = "Status aplikacji"
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.setShowBadge(false)
        channel.setSound(null, null)
        notificationManager.createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_bottom_radio)
            .setSound(null)
            .setSilent(true)

        val notification = builder.build()
        // The channel is created first because the notification refers to it by channelId. 2 is
        // this notification's id.
        startForeground(2, notification)
    }

    inner class PlayerServiceBinder : Binder() {
        fun getPlayerHolderInstance(): StreamPlayer {
            return playerHolder
        }
    }
}
