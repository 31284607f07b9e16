/*
 * Plays radio streams, podcast episodes and short fragments through one ExoPlayer, and keeps a
 * media session, audio focus, a playback notification, pre-roll ads, casting and analytics in step
 * with it. playNewStream records what is being played, then playStream either starts an ad through
 * gamService, which sets WAITING_FOR_ADS_END until allAdsFinished, or goes straight to
 * preparePlayerAndPlay, which loads the URL locally or on the cast device. ExoPlayer callbacks
 * then drive the state LiveData: READY leads to playerReady, ENDED to onCompletion and IDLE to
 * stop. While ads run, cast updates, plain stop calls and player state callbacks are ignored. The
 * media session, its state builder and the notification flag live in the companion object, so
 * every instance and the broadcast receiver share them.
 */
package pl.seldarel.shared.player

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import android.webkit.MimeTypeMap

import androidx.lifecycle.MutableLiveData
import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

import java.util.Date

import org.jetbrains.anko.runOnUiThread

import pl.seldarel.shared.R
import pl.seldarel.shared.activities.RootMainActivity
import pl.seldarel.shared.extensions.getAppName
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.helpers.LabelGenerator
import pl.seldarel.shared.helpers.analitics.AdInfo
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.helpers.analitics.SonarEvent
import pl.seldarel.shared.helpers.analitics.StreamEventType
import pl.seldarel.shared.helpers.playlist.NowPlayingService
import pl.seldarel.shared.helpers.playlist.NowPlayingServiceListener
import pl.seldarel.shared.models.Station
import pl.seldarel.shared.models.spreaker.Episode

@SuppressLint("UnspecifiedImmutableFlag")
class StreamPlayer(private val context: Context) : Player.Listener, NowPlayingServiceListener,
    AdPlayerInterface, BufferTimerListener {
    /**
     * Built in initPlayer during construction, with this object as its listener.
     */
    lateinit var exoPlayer: ExoPlayer
    /**
     * Created with the audio attributes from initPlayer; it receives this object as its third
     * argument.
     */
    lateinit var focusWrapper: AudioFocusWrapper
    val nowPlayingService = NowPlayingService()
    /**
     * Built once, on the first updateLockScreenPlayer call after mainActivity is set, and reused
     * for every later notification.
     */
    var contentPendingIntent: PendingIntent? = null
    /**
     * The initial UNKNOWN is posted, so it becomes visible only after the main looper runs; every
     * later write uses value and so runs on the main thread.
     */
    var state: MutableLiveData<PlayerState> = MutableLiveData<PlayerState>().apply { postValue(
        PlayerState.UNKNOWN) }
    /**
     * Decides ad eligibility (only STREAM gets ads), continuation after a FRAGMENT and podcast
     * resume and completion handling.
     */
    var content: PlayerContent = PlayerContent.STREAM
    private val callbacks = PlayerCallbacks()
    var listener: PlayerListener? = null
    var mainActivity: RootMainActivity? = null
    var gamService: GamService? = null
    var currentStation: Station? = null
    var currentEpisode: Episode? = null
    /**
     * Station id if there is a station, otherwise the episode id as an Int, otherwise 0.
     */
    var currentContentId: Int = 0
    /**
     * Stream URL and millisecond position to seek to once that podcast is ready; a position of -1
     * or less means no pending seek.
     */
    private var lastPlayedPodcastPosition = PodcastPosition("", -1)
    /**
     * Seek step in milliseconds; episode offsets are kept in seconds, so they move by seekTime /
     * 1000 = 10.
     */
    private val seekTime = 10_000
    private val playerSonar = SonarEvent()
    var currentTitle = ""
    var currentSubtitle = ""
    /**
     * Asked on every playStream call whether an ad is due; allAdsFinished records a successful ad
     * in it.
     */
    private val cappingAdManager = AdCappingManager()
    /**
     * Calls timeToCheckBufferingState on this object, which stops playback that is still
     * buffering.
     */
    private val bufferTimer = BufferTimer(this)
    /**
     * Last URL handed to playStream; play() restarts it after a stop, and retries reuse it.
     */
    private var streamURL: String? = null
    /**
     * Stream and content type to continue once a fragment ends; stop clears it.
     */
    private var streamToPlayAfterFragment: SavedStream? = null
    /**
     * Restarts after player errors since the last playerReady; errors in a row are retried at most
     * 3 times.
     */
    private var errorRetries = 0
    var playbackLocation: PlaybackLocation = PlaybackLocation.LOCAL

    /**
     * URL together with its content type, so onCompletion can restore both.
     */
    inner class SavedStream(var stream: String, var content: PlayerContent)

    inner class PodcastPosition(var stream: String, var position: Long)

    /**
     * initMediaSession must run first: it sets mMediaSession and the lateinit mPlaybackState that
     * stop and playerReady use.
     */
    init {
        initMediaSession()
        initPlayer()
        initPlayingService()
    }

    private fun initPlayer() {
        // Buffers 50 s to 95 s of media, starts after 13 s and resumes after a rebuffer once 20 s
        // are loaded; with the byte target unset and time not prioritised, the size limit can also
        // end buffering.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(50 * 1000,
                                  95 * 1000,
                                  13 * 1000,
                                  20 * 1000)
            .setTargetBufferBytes(C.LENGTH_UNSET)
            .setPrioritizeTimeOverSizeThresholds(false)
            .build()

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // These attributes go only to focusWrapper; the ExoPlayer itself is not given them.
        val audioAttributes =
            AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        exoPlayer = ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .build()
        focusWrapper = AudioFocusWrapper(audioAttributes, audioManager, this)
        // Keeps decoders and resources allocated while the player is stopped, so replaying does
        // not reacquire them.
        exoPlayer.setForegroundMode(true)
        exoPlayer.addListener(this)
    }

    fun onDestroy() {
        // Ends the ad service before stopping.
        gamService?.onDestroy()
        // stop returns early while WAITING_FOR_ADS_END, so in that case state keeps that value and
        // the ad branch below sends an ad CLOSE event.
        stop(false)
        AppAdministrator.instance.currentRadioPlayedPosition = -1
        val ad = if (state.value == PlayerState.WAITING_FOR_ADS_END) gamService?.currentSimpleAd else null
        if (ad != null) {
            AnalyticsManager.getInstance()
                .sendAdEvent(ad,
                             StreamEventType.CLOSE,
                             gamService!!.offset(),
                             currentStation?.escapedName()?.takeIf { it.isNotEmpty() } ?: "UNKNOWN")
        } else if (currentStation != null || currentEpisode != null) {
            // Stores the current position as the episode offset before CLOSE is reported.
            savePodcastOffsetIfNeeded()
            AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.CLOSE,
                                                             currentStation,
                                                             currentEpisode)
        }
        // Removes the playback notification; releases follow, after which neither the player nor
        // the shared session can be used.
        NotificationHelper.getNotificationManager()?.cancelAll()
        exoPlayer.release()
        mMediaSession?.release()
    }

    fun setAdCappingNow() {
        cappingAdManager.setCapingNow()
    }

    /**
     * A cast device's state is dropped while an ad is running, so the ad state is not overwritten.
     */
    fun setNewCastState(newState: PlayerState) {
        if (state.value != PlayerState.WAITING_FOR_ADS_END) {
            state.value = newState
        }
    }

    /**
     * stop then play makes preparePlayerAndPlay route the same URL again according to the current
     * playbackLocation; stop also reports STOP.
     */
    fun playCurrentStreamOnCastIfNeeded() {
        if (state.value == PlayerState.PLAYING) {
            stop()
            play()
        }
    }

    private fun initPlayingService() {
        nowPlayingService.setLockScreenPlayerListener(this)
    }

    private fun initMediaSession() {
        mMediaSession = MediaSessionCompat(context, "MEDIA_SESION_ZPR_TAG")
        mMediaSession!!.setCallback(callbacks)
        // The session advertises only play/pause; updates later change only the state and
        // position.
        mPlaybackState = PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
        mMediaSession!!.setPlaybackState(mPlaybackState.build())
        mMediaSession!!.isActive = true
        NotificationHelper.setupNotificationChannel(context)
    }

    /**
     * A null title or subtitle keeps the previous text, so callers can update just the image or
     * the state.
     */
    override fun updateLockScreenPlayer(title: String?, subtitle: String?, image: Bitmap?) {
        if (title != null) currentTitle = title
        if (subtitle != null) currentSubtitle = subtitle
        if (contentPendingIntent == null && mainActivity != null) {
            val cls: Class<RootMainActivity> = mainActivity!!.javaClass
            // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used
            // there; older versions use FLAG_UPDATE_CURRENT. Request code 1 is used in both
            // branches.
            contentPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    context,
                    1,
                    Intent(context, cls),
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    1,
                    Intent(context, cls),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }
        // No notification while casting, or after the receiver has cleared showNotifi, until
        // playStream sets it again.
        if (showNotifi && playbackLocation == PlaybackLocation.LOCAL) {
            NotificationHelper.showPlaybackNotification(
                state.value!!, context, mMediaSession!!,
                currentTitle, currentSubtitle, image, contentPendingIntent)
        }
    }

    /**
     * tryPlayAd is false on error retries, so a restart never triggers an ad.
     */
    fun playNewStream(stream: String, type: PlayerContent, station: Station?, episode: Episode? = null, tryPlayAd: Boolean = true) {
        Log.d("StreamPlayer", "stream play : ${station?.name}")
        // A fragment over a playing stream or podcast keeps that one to continue after it.
        if (type == PlayerContent.FRAGMENT && content != PlayerContent.FRAGMENT && state.value != PlayerState.STOPED)
            // If no URL was playing, this stores null, so nothing continues after the fragment.
            streamToPlayAfterFragment = streamURL?.let { SavedStream(it, content) }
        // Reports STOP for the old item and marks STOPED, which also lets playStream's same-URL
        // check pass, so even the same URL is loaded again.
        if ((currentStation != null || currentEpisode != null) && state.value != PlayerState.STOPED) {
            savePodcastOffsetIfNeeded()
            AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.STOP,
                                                             currentStation,
                                                             currentEpisode)
            state.value = PlayerState.STOPED
        }

        content = type
        currentStation = station
        currentContentId = station?.id ?: episode?.episodeId?.toInt() ?: 0
        // Switching to a different episode resets the old episode's saved offset to 0; passing
        // null leaves it untouched.
        if (currentEpisode != episode && episode != null) currentEpisode?.offset = 0
        currentEpisode = episode
        currentStation?.let {
            nowPlayingService.observePlayingStation(it)
        }

        // NEW_PROGRAM is skipped only when a podcast is started again with the URL whose resume
        // position is kept.
        if (lastPlayedPodcastPosition.stream != currentEpisode?.playbackUrl || content != PlayerContent.PODCAST) {
            AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.NEW_PROGRAM,
                                                             currentStation,
                                                             currentEpisode)
        }
        playStream(stream, tryPlayAd)
    }

    private fun playStream(stream: String, tryPlayAd: Boolean = true) {
        // Repeating the URL that is already active is ignored unless playback is stopped.
        if (stream == streamURL && state.value != PlayerState.STOPED)return
        // Notifications come back on for each new playback, even if the receiver turned them off.
        showNotifi = true
        if (state.value == PlayerState.PLAYING) exoPlayer.stop()
        streamURL = stream
        // Capping is asked even for podcasts and fragments, but only STREAM content with tryPlayAd
        // set plays the ad.
        val isAdTime = cappingAdManager.playAd(stream)
        focusWrapper.requestAudioFocus()
        if (isAdTime && content == PlayerContent.STREAM && tryPlayAd) {
            // Pauses the cast device so the ad is heard locally.
            if (playbackLocation == PlaybackLocation.REMOTE) mainActivity?.castManager?.pauseCast()
            state.value = PlayerState.WAITING_FOR_ADS_END
            playAdsBeforeStream()
        } else {
            preparePlayerAndPlay()
        }
        // A start of another podcast forgets the earlier resume position; the same podcast keeps
        // it, so a resume or a retry seeks back there in playerReady.
        if (content == PlayerContent.PODCAST && lastPlayedPodcastPosition.stream != stream)
            lastPlayedPodcastPosition = PodcastPosition(stream, -1)
    }

    private fun playAdsBeforeStream() {
        // Without a GAM tag on the station the ad is skipped and playback starts at once.
        var url = currentStation?.attributes?.gamTag
        if (url != null) {
            Log.d("StreamPlayer", "adsLoader: url: $url")
            gamService?.startAd(url)
        } else {
            preparePlayerAndPlay()
        }
    }

    fun play() {
        // Only a stopped player restarts, and the restart goes through playStream, so an ad can be
        // due again.
        if (state.value == PlayerState.STOPED) streamURL?.let { playStream(it) }
    }

    /**
     * showNotifi refreshes the notification or else stops now-playing observation; sendGemius
     * controls analytics and stopedByUser; force also stops during an ad, as the buffer timeout
     * does.
     */
    fun stop(showNotifi: Boolean = true, sendGemius: Boolean = true, force: Boolean = false) {
        if (state.value == PlayerState.WAITING_FOR_ADS_END && !force) return
        if (playbackLocation == PlaybackLocation.REMOTE) mainActivity?.castManager?.pauseCast()
        playerSonar.stop()
        // Saves the position only for the podcast whose resume entry matches the current URL, so
        // play() resumes there.
        if (content == PlayerContent.PODCAST && lastPlayedPodcastPosition.stream == streamURL) {
            lastPlayedPodcastPosition.position = getPosition()
        }
        if (state.value != PlayerState.STOPED) {
            if (sendGemius) {
                cappingAdManager.stopedByUser = true
                if (currentStation != null) {
                    AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.STOP,
                                                                     currentStation,
                                                                     currentEpisode)
                } else if (currentEpisode != null) {
                    savePodcastOffsetIfNeeded()
                    AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.PAUSE,
                                                                     currentStation,
                                                                     currentEpisode)
                }
            }
            state.value = PlayerState.STOPED
            // Reports the paused position to the media session, for the notification and lock
            // screen.
            mPlaybackState.setState(PlaybackStateCompat.STATE_PAUSED, exoPlayer.currentPosition, 1.0f)
            mMediaSession!!.setPlaybackState(mPlaybackState.build())
            if (showNotifi) updateLockScreenPlayer(currentTitle, currentSubtitle, null)
            else nowPlayingService.stopObservePlayingStation()
            // A stop cancels any continuation after a fragment.
            streamToPlayAfterFragment = null
            focusWrapper.abandonAudioFocus()
            exoPlayer.stop()
        }
    }

    fun forward() {
        if (state.value == PlayerState.PLAYING) {
            // exoPlayer.duration is C.TIME_UNSET, a large negative value, when the length is
            // unknown, so live streams never seek forward.
            if (getPosition() + seekTime < getLength()) {
                podcastSeekAction()
                // podcastSeekAction first sets the offset from the current position, then 10 s are
                // added; at 65 000 ms the offset becomes 65, then 75, and playback seeks to 75 000
                // ms.
                currentEpisode?.offset = currentEpisode!!.offset + (seekTime / 1000)
                seekTo(getPosition() + seekTime)
            }
        }
    }

    fun backward() {
        if (state.value == PlayerState.PLAYING) {
            podcastSeekAction()
            // At 25 000 ms playback seeks to 15 000 ms; at 7 000 ms the result would be negative,
            // so it goes to 0 and the offset to 0.
            if (getPosition() - seekTime > 0) {
                currentEpisode?.offset = currentEpisode!!.offset - (seekTime / 1000)
                seekTo(getPosition() - seekTime)
            } else {
                currentEpisode?.offset = 0
                seekTo(0)
            }
        }
    }

    /**
     * Saves the offset before the seek, so the SEEK event reports the position it left.
     */
    private fun podcastSeekAction() {
        savePodcastOffsetIfNeeded()
        AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.SEEK,
                                                         currentStation,
                                                         currentEpisode)
    }

    private fun savePodcastOffsetIfNeeded() {
        // Seconds, truncated: 65 900 ms becomes 65.
        currentEpisode?.offset =
            getPositionInSecond()
    }

    private fun getPositionInSecond(): Int = (getPosition() / 1000).toInt()

    private fun getPosition() = exoPlayer.currentPosition

    private fun getLength() = exoPlayer.duration

    fun getProgressDescription(): String {
        // Both values are whole seconds passed to LabelGenerator.durationDescription and joined
        // with " / ".
        return "${LabelGenerator.durationDescription(getPosition() / 1000)} / ${
            LabelGenerator.durationDescription(getLength() / 1000)
        }"
    }

    private fun seekTo(position: Long) {
        exoPlayer.seekTo(position)
    }

    private fun preparePlayerAndPlay() {
        // Does nothing if no URL was set.
        streamURL?.let {
            // Now-playing updates apply only to live streams.
            if (content != PlayerContent.STREAM) nowPlayingService.stopObservePlayingStation()
            state.value = PlayerState.BUFFERING
            playerSonar.start()
            // Starts the buffering timeout; if BUFFERING is still set when it fires,
            // timeToCheckBufferingState stops playback.
            bufferTimer.startBuffering()
            when (playbackLocation) {
                PlaybackLocation.LOCAL -> {
                    Log.d("StreamPlayer", "play local")
                    playLocal()
                }
                PlaybackLocation.REMOTE -> {
                    Log.d("StreamPlayer", "play remote")
                    playRemote()
                }
            }
        }
    }

    private fun playLocal() {
        val mediaItem = MediaItem.fromUri(streamURL!!)
        // Requests carry a user agent built from the app name and a Referer header from
        // LabelGenerator.
        val userAgent = Util.getUserAgent(context, context.getAppName())
        val headers = HashMap<String, String>()
        headers["Referer"] = LabelGenerator.referer()
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setDefaultRequestProperties(headers)

        // Any URL containing "m3u8", in any case, is played as HLS, for example
        // ".../live.M3U8?x=1"; every other URL is loaded as a progressive source.
        if (streamURL!!.contains("m3u8", true)) {
            val hlsFactory = DefaultHlsDataSourceFactory(dataSourceFactory)
            val hlsMediaSource =
                HlsMediaSource.Factory(hlsFactory).createMediaSource(mediaItem)
            exoPlayer.setMediaSource(hlsMediaSource)
        } else {
            val mediaSource: ProgressiveMediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            exoPlayer.setMediaSource(mediaSource)
        }
        exoPlayer.prepare()
        exoPlayer.play()
    }

    private fun playRemote() {
        // Casts the station's icecast URL or, if there is no station, the episode's playback URL,
        // not streamURL; nothing is sent when both are null.
        val url = currentStation?.icecastStream ?: currentEpisode?.playbackUrl

        url?.let { mainActivity?.castManager?.loadRemoteMedia(it) }
    }

    /**
     * Looks the MIME type up from the URL's file extension; returns null when there is no
     * extension or it is not known.
     */
    fun getMimeType(url: String?): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        // While an ad is running, player state changes are ignored, so they cannot replace
        // WAITING_FOR_ADS_END.
        if (state.value == PlayerState.WAITING_FOR_ADS_END) return
        when (playbackState) {
            ExoPlayer.STATE_BUFFERING -> state.value =
                PlayerState.BUFFERING
            ExoPlayer.STATE_ENDED -> onCompletion()
            // READY also follows every rebuffer and seek, so PLAY is reported and playerReady runs
            // again each time.
            ExoPlayer.STATE_READY -> {
                if (currentStation != null || currentEpisode != null) {
                    AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.PLAY,
                                                                     currentStation,
                                                                     currentEpisode)
                }
                playerReady()
            }
            // Stops and updates the notification without analytics or stopedByUser.
            ExoPlayer.STATE_IDLE -> stop(true, false)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        playerError(error.message)
    }

    private fun playerError(message: String?) {
        Log.d("StreamPlayer", "PLAYER ERROR: $message")
        sendErrorEvent(message)
        // Keeps the podcast position so the retry seeks back there in playerReady.
        if (content == PlayerContent.PODCAST) lastPlayedPodcastPosition.position = getPosition()
        // errorRetries++ < 3 passes for the counts 0, 1 and 2, giving three restarts before errors
        // are only logged.
        streamURL?.takeIf { errorRetries++ < 3 }?.let {
            // Posting defers the restart until after the ExoPlayer error callback returns.
            Handler(Looper.getMainLooper()).post {
                stop(false)
                playNewStream(streamURL!!, content, currentStation, currentEpisode, false)
            }
        }
    }

    private fun sendErrorEvent(message: String?) {
        // A fixed fallback text is used when the error has no message; the stream name falls back
        // from station to episode to "?".
        val eventText = message ?: "brak danych"
        val streamName = currentStation?.escapedName() ?: currentEpisode?.escapedName() ?: "?"
        AnalyticsManager.getInstance().sendEvent(
            AnalyticsEventConst.ERROR_PLAYER,
            parameters = mapOf(
                "player_error_text" to eventText,
                "stream_name" to streamName
            )
        )
    }

    private fun playerReady() {
        state.value = PlayerState.PLAYING
        // A successful start clears the retry count, so later errors get three new attempts.
        errorRetries = 0
        mPlaybackState.setState(PlaybackStateCompat.STATE_PLAYING,
                                exoPlayer.currentPosition,
                                1.0f)
        mMediaSession!!.setPlaybackState(mPlaybackState.build())
        updateLockScreenPlayer(currentTitle, currentSubtitle, null)
        // The saved position is used once and set to -1, so later READY events after seeks do not
        // jump back.
        if (lastPlayedPodcastPosition.position > 0 && content == PlayerContent.PODCAST) {
            seekTo(lastPlayedPodcastPosition.position)
            lastPlayedPodcastPosition.position = -1
        }
    }

    private fun onCompletion() {
        // Set before the fragment branch, so playStream's same-URL check passes for the saved
        // stream.
        state.value = PlayerState.STOPED
        // After a fragment, the saved stream continues with its content type; a podcast continued
        // this way has not finished, so the podcast branch below is skipped.
        if (content == PlayerContent.FRAGMENT) {
            streamToPlayAfterFragment?.let {
                content = it.content
                playStream(it.stream)
            }
        } else if (content == PlayerContent.PODCAST) {
            // Station is passed as null, so the COMPLETE event refers to the episode alone.
            AnalyticsManager.getInstance().sendPlayerEvent(StreamEventType.COMPLETE,
                                                             null,
                                                             currentEpisode)
            currentEpisode?.offset = 0
            currentEpisode = null
            // streamEnded receives the URL of the finished episode.
            listener?.streamEnded(streamURL!!)
        }
    }

    override fun allAdsFinished(success: Boolean) {
        Log.d("StreamPlayer", "allAdsFinished success: $success")
        // Only a successful ad updates capping time and stream; playback starts either way.
        if (success) {
            cappingAdManager.lastPlayedAdTime = Date()
            cappingAdManager.lastStreamPlayedWithAd = streamURL
        }

        // Refreshes now-playing data, replacing the ad texts on the lock screen.
        nowPlayingService.updatePlayerWithCurrentSong()
        preparePlayerAndPlay()
    }

    override fun adEvent(eventType: StreamEventType, ad: AdInfo, offset: Int) {
        // Ad analytics are sent only while the ad state is active.
        if (state.value == PlayerState.WAITING_FOR_ADS_END) {
            AnalyticsManager.getInstance()
                .sendAdEvent(ad, eventType, offset, currentStation?.escapedName()?.takeIf { it.isNotEmpty() } ?: "UNKNOWN")
        }
        // The start of an ad shows the ad texts on the lock screen.
        if (eventType == StreamEventType.NEW_PROGRAM)
            updateLockScreenPlayer(context.getString(R.string.ad),
                                   context.getString(R.string.you_hear_radio_in_few_moments),
                                   null)
    }

    override fun timeToCheckBufferingState() {
        // The timer may call from another thread, and stop touches LiveData and the player, so it
        // runs on the UI thread.
        context.runOnUiThread {
            if (state.value == PlayerState.BUFFERING) {
                // Forced, because stop would otherwise return during an ad, and silent, so no STOP
                // event is sent for a stream that never started.
                stop(false, sendGemius = false, force = true)
            }
        }
    }

    /**
     * Routes media session commands to play and stop.
     */
    inner class PlayerCallbacks : MediaSessionCompat.Callback() {
        override fun onPlay() {
            play()
        }

        override fun onPause() {
            stop()
        }

        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            // Only key-down events for the explicit play and pause keys are handled here; the
            // event is then also passed to the base callback.
            val event: KeyEvent? = mediaButtonEvent?.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
            if (event != null) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_MEDIA_PLAY ->
                            play()
                        KeyEvent.KEYCODE_MEDIA_PAUSE ->
                            stop()
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        /**
         * Skip commands do nothing; the session does not advertise them.
         */
        override fun onSkipToNext() {
        }

        override fun onSkipToPrevious() {
        }
    }

    /**
     * Media-button intents go to the shared session; any other intent turns off the playback
     * notification until playStream runs again.
     */
    class LaunchPlayerBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_MEDIA_BUTTON && mMediaSession != null) {
                MediaButtonReceiver.handleIntent(mMediaSession!!, intent)
            } else {
                showNotifi = false
            }
        }
    }

    /**
     * Shared by all instances and the receiver; mPlaybackState is set in initMediaSession and must
     * exist before stop or playerReady runs.
     */
    companion object {
        var mMediaSession: MediaSessionCompat? = null
        lateinit var mPlaybackState: PlaybackStateCompat.Builder
        var showNotifi: Boolean =
            true
    }
}
