/*
 * Plays IMA audio ads on the shared StreamPlayer's ExoPlayer and reports their progress back to
 * IMA and to the app. startAd builds an AdsLoader over an audio display container that uses this
 * service as its VideoAdPlayer, then sends the ad request. IMA then drives playAd, pauseAd and
 * stopAd, which swap the ad's URL into ExoPlayer. ExoPlayer state changes and a 250 ms main-thread
 * timer are passed on to the registered VideoAdPlayerCallbacks, and AdEvents become
 * StreamEventType calls on the listener. Each run ends in adEnd, which destroys the manager,
 * detaches from ExoPlayer and calls allAdsFinished; initialize must come before startAd.
 */
package pl.seldarel.shared.player

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource

import java.util.Timer
import java.util.TimerTask

import pl.seldarel.shared.helpers.analitics.AdInfo
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.helpers.analitics.StreamEventType

/**
 * The service takes part in several roles at once: error and event listener for the loader and
 * manager, ad player for the display container, ExoPlayer listener while ads run, and content
 * progress provider for the request.
 */
class GamService : Service(), AdErrorEvent.AdErrorListener,
    AdEvent.AdEventListener, AdsLoader.AdsLoadedListener,
    VideoAdPlayer,
    Player.Listener, ContentProgressProvider {

    /** Ad media currently being played */
    private var currentAd: AdMediaInfo? = null
    /** Override currentAd for our AdsApi **/
    var currentSimpleAd: AdInfo? = null
    /**
     * Replaced by a new loader on every startAd call; releaseManagers only drops the reference.
     */
    private var adsLoader: AdsLoader? = null
    /**
     * Set in onAdsManagerLoaded and cleared by adEnd or releaseManagers, so offset reads 0 outside
     * an ad run.
     */
    private var adsManager: AdsManager? = null
    /**
     * Non-null only while progress polling is running; startAdTracking uses it as the "already
     * running" flag.
     */
    private var timer: Timer? = null
    /**
     * Reading it before initialize throws UninitializedPropertyAccessException, for example in
     * prepareAds or playAd.
     */
    lateinit var context: Context
    /**
     * Ads replace the media source of this player's ExoPlayer, so the stream it carried is not
     * kept.
     */
    var player: StreamPlayer? = null
    var listener: AdPlayerInterface? = null
    private val POLLING_TIME_MS: Long = 250
    private val INITIAL_DELAY_MS: Long = 250

    /** Callback used to post progress updates to an [ IMAVideoAdPlayerCallback]  */
    private val videoCallbacks = mutableListOf<VideoAdPlayerCallback>()


    fun initialize(context: Context, player: StreamPlayer, listener: AdPlayerInterface?) {
        this.player = player
        this.context = context
        this.listener = listener
    }

    /**
     * The order matters: prepareAds must create adsLoader first, or the safe call in requestAd
     * quietly drops the request.
     */
    fun startAd(adTag: String) {
        AnalyticsManager.instance.sendEvent(AnalyticsEventConst.GAM_REQUEST)
        prepareAds()
        requestAd(adTag)
    }

    private fun prepareAds() {
        val imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
        val adDisplayContainer = ImaSdkFactory.createAudioAdDisplayContainer(context, this)

        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, imaSdkSettings, adDisplayContainer)

        adsLoader?.addAdsLoadedListener(this)
        adsLoader?.addAdErrorListener(this)
        // Removed again in adEnd, so onPlaybackStateChanged only hears ExoPlayer during an ad run.
        player?.exoPlayer?.addListener(this)
    }

    override fun onDestroy() {
        releaseManagers()
        stopAdTracking()
        player?.stop()
        player?.exoPlayer?.release()
        listener = null
    }

    override fun onBind(intent: Intent?): IBinder? {
        return ServiceBinder(this)
    }


    /**
     * Gives bound clients direct access to the service instance.
     */
    inner class ServiceBinder(val boundService: GamService) : Binder()

    private fun releaseManagers() {
        if (adsManager != null) {
            adsManager?.destroy()
            adsManager = null
        }
        adsLoader = null
    }


    /**
     * The early return keeps a single polling timer. After stopAdTracking a fresh Timer is built,
     * because a cancelled Timer cannot be scheduled again.
     */
    private fun startAdTracking() {
        if (timer != null) {
            return
        }
        timer = Timer()
        val updateTimerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the update is posted to the main
                // looper, where ExoPlayer is read and the callbacks run.
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post { sendProgressUpdate() }
            }
        }
        // The first update arrives after 250 ms and then every 250 ms until stopAdTracking cancels
        // the timer.
        timer!!.schedule(updateTimerTask, INITIAL_DELAY_MS, POLLING_TIME_MS)
    }

    private fun stopAdTracking() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    // destroy managers
    private fun adEnd(success: Boolean, description: String? = null) {
        // A failure is logged as GAM_ERROR with its description, or "unknown" when there is none.
        // A success sends no event.
        if (!success && description != null) {
            AnalyticsManager.instance.sendEvent(AnalyticsEventConst.GAM_ERROR, parameters = mapOf("description" to description))
        } else {
            if (!success)
                AnalyticsManager.instance.sendEvent(AnalyticsEventConst.GAM_ERROR, parameters = mapOf("description" to "unknown"))
        }
        if (adsManager != null) {
            adsManager?.destroy()
            adsManager = null
        }
        // With currentAd null, getAdProgress reports not-ready and playback states are no longer
        // relayed.
        currentAd = null
        player?.exoPlayer?.removeListener(this)
        listener?.allAdsFinished(success)
    }


    /**
     * Whole seconds, truncated. For example, 2750 ms of ad progress gives 2, and no manager gives
     * 0.
     */
    fun offset(): Int {
        val offset = adsManager?.adProgress?.currentTimeMs
        return ((offset ?: 0) / 1000).toInt()
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        Log.d("GamService", "addAdErrorListener ${adErrorEvent.error}")
        adEnd(false, adErrorEvent.error.message)
    }

    /**
     * This event is raised when the AdsLoader received ads successfully.
     */
    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent?) {
        // init lets the manager load the ad. The LOADED event that follows is what starts
        // playback.
        adsManager = adsManagerLoadedEvent?.adsManager
        adsManager?.addAdEventListener(this)
        adsManager?.addAdErrorListener(this)
        adsManager?.init()
    }

    /**
     * This event is raised when ad status is changed.
     */
    override fun onAdEvent(adEvent: AdEvent?) {
        if (adEvent == null) {
            return
        }

        // AD_PROGRESS arrives over and over during playback, so only the other types are logged.
        if (adEvent.type != AdEvent.AdEventType.AD_PROGRESS) {
            Log.d("GamService", "onAdEvent: $adEvent")
        }
        // The offset is read before the event is handled, so ALL_ADS_COMPLETED still sees the
        // manager it is about to destroy.
        val offset = offset()
        val simpleAd = simpleAdFromGamAd(adEvent.ad)
        when (adEvent.type) {
            // This is the only success path into adEnd. Errors reach it through onAdError.
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                currentSimpleAd = null
                adEnd(true)
            }
            AdEvent.AdEventType.COMPLETED -> {
                listener?.adEvent(StreamEventType.COMPLETE, simpleAd, offset)
            }
            AdEvent.AdEventType.LOADED -> {
                currentSimpleAd = simpleAd
                // The same fixed value is sent on every LOADED event.
                AnalyticsManager.instance.sendEvent(AnalyticsEventConst.GAM_PREROLL_AUDIO, parameters = mapOf("pre_roll_event_value" to "0.015"))
                // This event indicates ad has successfully loaded as prepared
                // to play the audio on adsManager.start()
                adsManager?.start()
                // NEW_PROGRAM is reported after start has been called on the manager.
                listener?.adEvent(StreamEventType.NEW_PROGRAM, simpleAd, offset)


            }
            AdEvent.AdEventType.STARTED -> {
                listener?.adEvent(StreamEventType.PLAY, simpleAd, offset)
            }
            AdEvent.AdEventType.PAUSED -> {
                listener?.adEvent(StreamEventType.PAUSE, simpleAd, offset)
            }
            AdEvent.AdEventType.RESUMED -> {
                listener?.adEvent(StreamEventType.PLAY, simpleAd, offset)
            }

            else -> {
            }
        }
    }

    /**
     * A null ad maps to a placeholder AdInfo whose duration is 1.0.
     */
    private fun simpleAdFromGamAd(gamAd: Ad?): AdInfo {
        return if (gamAd != null)
            AdInfo(gamAd.adId, gamAd.title, gamAd.duration)
        else AdInfo("ZPR", "ZPR", 1.0)
    }

    // This is where we put our `AdTag` URL
    private fun requestAd(adTagUrl: String?) {
        val request = ImaSdkFactory.getInstance().createAdsRequest()
        request.adTagUrl = adTagUrl
        // IMA asks this service for content progress, which getContentProgress answers from the
        // ad's position.
        request.contentProgressProvider = this
        adsLoader?.requestAds(request)
    }

    // ContentProgressProvider related methods
    override fun getContentProgress(): VideoProgressUpdate {
        // There is no separate content timeline here, so the ad's ExoPlayer position is reported
        // as content progress.
        return adProgress
    }

    // VideoAdPlayer related methods
    override fun loadAd(adMediaInfo: AdMediaInfo?, adPodInfo: AdPodInfo?) {}

    /**
     * Before ExoPlayer has prepared the ad, duration can be C.TIME_UNSET, and that value is passed
     * on unchanged.
     */
    override fun getAdProgress(): VideoProgressUpdate {

        if (currentAd == null || player == null) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY
        }

        val currentAdPosition = player!!.exoPlayer.currentPosition
        val currentAdDuration = player!!.exoPlayer.duration
        return VideoProgressUpdate(currentAdPosition, currentAdDuration)
    }

    override fun playAd(adMediaInfo: AdMediaInfo?) {


        if (adMediaInfo == null) {
            return
        }

        startAdTracking()
        // Asking again for the same media counts as a resume: callbacks get onResume and the
        // loaded source is kept.
        if (currentAd == adMediaInfo) {
            videoCallbacks.forEach { it.onResume(adMediaInfo)}
        } else {
            currentAd = adMediaInfo
            videoCallbacks.forEach { it.onPlay(adMediaInfo)}
            // A new ad gets a progressive source built from its URL, and that source replaces
            // whatever ExoPlayer held.
            val dataSourceFactory = DefaultDataSource.Factory(context)

            // Create a media item using the ad's URL
            val mediaItem = MediaItem.fromUri(adMediaInfo.url)

            // Make a progressive media source using the media item
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)

            player?.exoPlayer?.setMediaSource(mediaSource)
            player?.exoPlayer?.prepare()
        }
        // Set in both branches, so both the resume and the new-ad paths start playback.
        player?.exoPlayer?.playWhenReady = true
    }

    /**
     * Polling stops first, so no progress update follows the onEnded notice.
     */
    override fun stopAd(adMediaInfo: AdMediaInfo?) {
        stopAdTracking()
        // Once adEnd has cleared currentAd the player may already carry the stream, so only a
        // current ad is stopped.
        if (currentAd != null) player?.exoPlayer?.stop()
        // currentAd may already be null here, and then callbacks receive onEnded(null).
        notifiAdEnded()
    }

    /**
     * Pausing only clears playWhenReady, so the loaded source and currentAd stay for a later
     * resume through playAd.
     */
    override fun pauseAd(adMediaInfo: AdMediaInfo?) {
        if (adMediaInfo == null) {
            return
        }
        stopAdTracking()
        player?.exoPlayer?.playWhenReady = false
        videoCallbacks.forEach { it.onPause(adMediaInfo)}
    }

    override fun release() {}

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback?) {
        if (videoAdPlayerCallback !== null) {
            videoCallbacks.add(videoAdPlayerCallback)
        }
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback?) {
        if (videoAdPlayerCallback !== null) {
            videoCallbacks.remove(videoAdPlayerCallback)
        }
    }

    /**
     * A fixed volume is reported to IMA, whatever ExoPlayer's actual volume is.
     */
    override fun getVolume(): Int {
        return 1
    }

    /**
     * Reached from both stopAd and STATE_ENDED, so one ad can be reported as ended twice.
     */
    private fun notifiAdEnded() {
        videoCallbacks.forEach { it.onEnded(currentAd)}
    }

    /**
     * Called on the main thread by the polling timer. It sends the same adProgress that
     * getAdProgress computes.
     */
    fun sendProgressUpdate() {
        videoCallbacks.forEach { it.onAdProgress(
            currentAd,
            adProgress
        )}
    }

    /**
     * ExoPlayer state is only relayed while an ad is current, and STATE_IDLE is ignored.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (currentAd == null) {
            return
        }
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                videoCallbacks.forEach { it.onBuffering(currentAd)}
            }
            Player.STATE_ENDED -> {
                notifiAdEnded()
            }
            // READY can follow any buffering spell, so onLoaded may fire more than once per ad.
            Player.STATE_READY -> {
                videoCallbacks.forEach { it.onLoaded(currentAd)}
            }
            else -> {}
        }
    }
}
