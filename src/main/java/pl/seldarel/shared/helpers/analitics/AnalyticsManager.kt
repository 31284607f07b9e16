/*
 * Sends the app's analytics to Firebase and to the Gemius SDK: screen views, named events, and
 * playback events for live stations, podcast episodes and ads. initialize must run first. It
 * stores the ids, gets the Firebase instance and creates the Gemius stream Player. Until then
 * firebaseAnalytics and player are null, and every send through them is skipped by safe calls.
 * Screen and program events pass through deduplication state kept in fields, so repeated calls are
 * not sent again. One shared instance is exposed through the companion object, and its mutable
 * fields have no synchronization.
 */
package pl.seldarel.shared.helpers.analitics

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.util.Log

import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent
import com.gemius.sdk.stream.AdData
import com.gemius.sdk.stream.EventAdData
import com.gemius.sdk.stream.EventProgramData
import com.gemius.sdk.stream.Player
import com.gemius.sdk.stream.PlayerData
import com.gemius.sdk.stream.ProgramData
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder

import java.util.Date

import pl.seldarel.shared.helpers.MyApplication
import pl.seldarel.shared.helpers.PodcastProvider
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.Station
import pl.seldarel.shared.models.spreaker.Episode
import pl.seldarel.shared.models.spreaker.Show

class AnalyticsManager {

    /**
     * enableFirebase gates both screen views and named events. enableGemius gates only audience
     * screen sends, so player, program and ad events go to the Player regardless of it.
     */
    private val enableFirebase = true
    private val enableGemius = true

    private var appName = ""
    private var gemiusStreamId = ""
    /**
     * Null means audience tracking was never configured. An empty string still configures it in
     * initialize, but sendScreen then skips audience sends.
     */
    private var gemiusAudienceId: String? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Created in initGemiusPlayer. Every program and ad call uses ?., so events sent before
     * initialize are dropped silently.
     */
    private var player: Player? = null
    /**
     * Shared by station and episode events. Used to drop repeated player events; a new program
     * clears it.
     */
    private var lastSendedEvent: GemiusEventData? = null

    // Last screen sent, used to skip repeated screen events
    private var savedScreenName = ""
    private var savedScreenDetails: String? = null
    private var savedScreenEventType = BaseEvent.EventType.FULL_PAGEVIEW

    /**
     * Copied into every program, event and ad payload at send time, so a change affects only later
     * sends. The initial Player data was built with its own "0x0", not from this field.
     */
    var playerResolution: String = "0x0"

    companion object{
        @JvmField val instance = AnalyticsManager()

        fun getInstance(): AnalyticsManager {
            return instance
        }
    }

    /**
     * The fields must be assigned before the init calls, because initGemiusPlayer reads
     * gemiusStreamId and initGemiusAudience reads gemiusAudienceId. Calling this again replaces
     * the Player and resets the global Gemius config.
     */
    fun initialize(context: Context, appName: String, gemiusStreamId: String, gemiusAudienceId: String? = null) {
        this.gemiusStreamId = gemiusStreamId
        this.gemiusAudienceId = gemiusAudienceId
        this.appName = appName

        initFirebase(context)
        initGemiusStream(context)
        gemiusAudienceId?.let {
            initGemiusAudience()
        }
    }

    /**
     * Writes global SDK singleton config. sendGemiusAudienceScreen also sets the script identifier
     * on each event.
     */
    private fun initGemiusAudience() {
        AudienceConfig.getSingleton().hitCollectorHost = "https://idm.hit.gemius.pl"
        AudienceConfig.getSingleton().scriptIdentifier = gemiusAudienceId
    }

    private fun initGemiusStream(context: Context) {

        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        Config.setAppInfo(context.applicationInfo.loadLabel(context.packageManager).toString(), appVersion)
        Config.setLoggingEnabled(true)

        initGemiusPlayer(context)

        observeVolumeChanges()
    }

    private fun observeVolumeChanges() {
    }

    /**
     * The volume is sampled once here. Later payloads call volume() again, so they carry the
     * current level.
     */
    private fun initGemiusPlayer(context: Context) {
        val playerType = "Player_Grupa_ZPR_Media"
        val playerData = PlayerData().apply {
            this.volume = volume()
            this.resolution = "0x0"
        }

        player = Player(playerType, "https://idm.hit.gemius.pl", gemiusStreamId, playerData).apply {
            this.context = context
        }
    }

    /**
     * checkScreenIsSended both tests and records the screen, so a screen counts as sent even when
     * both send paths below are disabled. Firebase receives only FULL_PAGEVIEW types. The audience
     * path receives every type, but only when a non-empty audience id exists.
     */
    fun sendScreen(name: ScreenName, details: String? = null, eventType: BaseEvent.EventType = BaseEvent.EventType.FULL_PAGEVIEW) {

        if(checkScreenIsSended(name, details, eventType)) {
            return
        }

        Log.d("AnalyticsManager", "send screen: ${name.screenName} details: $details type: $eventType")

        if (enableFirebase && eventType == BaseEvent.EventType.FULL_PAGEVIEW) {
            Log.d("AnalyticsManager", "Send firebase screen: ${name.screenName}")
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name.screenName)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }

        if (enableGemius && gemiusAudienceId?.isNotEmpty() == true) {
            sendGemiusAudienceScreen(name, details, eventType)
        }
    }

    /**
     * The event type is not compared. Example: after (A, "x") is sent, (A, null) is dropped
     * because null details match any saved details. (A, "x") with a different event type is also
     * dropped. (A, "y") is sent and becomes the saved screen.
     */
    private fun checkScreenIsSended(name: ScreenName, details: String?, eventType: BaseEvent.EventType): Boolean {
        if(savedScreenName == name.screenName && (savedScreenDetails == details || details == null)) {
            return true
        }

        savedScreenName = name.screenName
        savedScreenDetails = details
        savedScreenEventType = eventType

        return false
    }

    /**
     * Example: a screen name "a/b" with details "abc" is sent as "ab_abc", and with null details
     * as "ab". The event uses the application context from MyApplication, not the context given to
     * initialize.
     */
    private fun sendGemiusAudienceScreen(name: ScreenName, details: String? = null, eventType: BaseEvent.EventType) {
        val event = AudienceEvent(MyApplication.instance.applicationContext)
        event.scriptIdentifier = gemiusAudienceId
        event.eventType = eventType
        val screenName = name.screenName.replace("/", "")
        event.addExtraParameter("screen", details?.let { "${screenName}_$details" } ?: screenName)
        event.sendEvent()
    }

    /**
     * Named events go only to Firebase. The Gemius SDK never sees them.
     */
    fun sendEvent(event: AnalyticsEventConst, detailsInfo: String? = null, param: String? = null, parameters: Map<String, String>? = null) {
        val keyParts = event.key.split("/")

        if(enableFirebase) {
            sendFirebaseEvent(keyParts[0], keyParts[1], detailsInfo, param, parameters)
        }
    }

    //// STREAM

    fun sendPlayerEvent(event: StreamEventType, station: Station?, episode: Episode?) {
        // Clearing lastSendedEvent before dispatch means the first event after a new program is
        // never treated as a repeat. When a station is given, it wins over the episode. When both
        // are null, nothing is sent, but the clear still happens.
        if (event == StreamEventType.NEW_PROGRAM) lastSendedEvent = null
        if (station != null) {
            sendPlayerEvent(event, station)
        } else if (episode != null) {
            sendPlayerEvent(event, episode)
        }
    }

    /**
     * NEW_PROGRAM registers the ad through newAd. Every other type is reported against the ad id
     * and the given program. Ad events skip deduplication and leave lastSendedEvent untouched.
     */
    fun sendAdEvent(ad: AdInfo, event: StreamEventType, offset: Int, program: String) {

        Log.d("AnalyticsManager", "ad event: ${event.name}, id: ${ad.id}, name: ${ad.name}, offset: $offset for program: $program")

        if(event == StreamEventType.NEW_PROGRAM) {
            val data = AdData()
            data.name = ad.name
            data.duration = ad.duration.toInt()
            data.adType = AdData.AdType.SPOT
            data.adFormat = 1
            data.resolution = playerResolution
            data.volume = volume()
            player?.newAd(ad.id, data)
        } else {
            sendAdEventData(event, ad, offset, program)
        }
    }

    private fun sendAdEventData(event: StreamEventType, ad: AdInfo, offset: Int, program: String) {
        val data = EventAdData()
        data.autoPlay = true
        data.resolution = playerResolution
        data.volume = volume()
        data.adDuration = ad.duration.toInt()

        // STOP, SEEK and NEW_PROGRAM fall into else, so they are never reported as ad events.
        when(event) {
            StreamEventType.PLAY -> {
                player?.adEvent(program, ad.id, offset, Player.EventType.PLAY, data)
            }
            StreamEventType.PAUSE -> {
                player?.adEvent(program, ad.id, offset, Player.EventType.PAUSE, data)
            }
            StreamEventType.COMPLETE -> {
                player?.adEvent(program, ad.id, offset, Player.EventType.COMPLETE, data)
            }
            StreamEventType.CLOSE -> {
                player?.adEvent(program, ad.id, offset, Player.EventType.CLOSE, data)
            }
            else -> {}
        }
    }

    private fun sendPlayerEvent(event: StreamEventType, episode: Episode) {

        Log.d("AnalyticsManager", "event: $event, podcast: ${episode.episodeId}, offset: ${episode.offset}")

        if(event == StreamEventType.NEW_PROGRAM) {
            // When no show matches, series stays unset and the program is still registered.
            val show = PodcastProvider.instance.getShowWithId(episode.showId)
            val data = ProgramData()
            data.name = episode.escapedNameForGemius()
            data.duration = episode.length
            data.programType = ProgramData.ProgramType.AUDIO
            data.transmissionType = 1
            data.programGenre = 4
            data.resolution = playerResolution
            show?.let {
                data.series = it.title
            }
            data.volume = volume()
            // The id is the episode id as a string, the same id later events use, so they attach
            // to this program.
            player?.newProgram(episode.episodeId.toString(), data)
        } else {

            // Only a repeated PLAY is dropped, and the check compares only the event type. A PLAY
            // for a different episode right after a PLAY is also dropped, unless a NEW_PROGRAM came
            // between. Other events always replace lastSendedEvent.
            if(event == StreamEventType.PLAY && lastSendedEvent?.event == StreamEventType.PLAY) {
                // Prevent send multiple play events
                return
            }

            val eventData = GemiusEventData(event, episode.episodeId.toString(), episode.offset)
            lastSendedEvent = eventData
            sendProgramEventData(eventData)
        }
    }

    private fun sendPlayerEvent(event: StreamEventType, station: Station) {

        // Whole seconds since the epoch. It is used as the offset for station events.
        val now = (Date().time / 1000).toInt()

        if(event == StreamEventType.NEW_PROGRAM) {
            val data = ProgramData()
            data.name = station.escapedName()
            data.duration = -1
            data.programType = ProgramData.ProgramType.AUDIO
            data.transmissionType = 2
            data.programGenre = 1
            data.transmissionChannel = station.escapedName()
            data.transmissionStartTime = currentTimeString()
            data.resolution = playerResolution
            data.volume = volume()

            Log.d("AnalyticsManager", "event: $event station: ${station.escapedName()}, offset: $now")

            // The escaped station name serves as the program id here and in later events, so the
            // two must match.
            player?.newProgram(station.escapedName(), data)
        } else {
            val data = GemiusEventData(event, station.escapedName(), now)

            // Offset is not part of the comparison, because now changes on every call. The same
            // event for the same station is dropped until a different event, station or new
            // program is sent.
            if(isEventSendedBefore(data)) {
                return
            }

            Log.d("AnalyticsManager", "event: $event station: ${station.escapedName()}, offset: $now")
            sendProgramEventData(data)
        }
    }

    /**
     * The new event is stored only when it is not a repeat. A dropped repeat leaves the earlier
     * stored event in place.
     */
    private fun isEventSendedBefore(eventData: GemiusEventData): Boolean {
        if(eventData.isEqual(lastSendedEvent)) {
            return true
        } else {
            lastSendedEvent = eventData
            return false
        }
    }

    private fun sendProgramEventData(eventData: GemiusEventData) {
        val data = EventProgramData()
        data.autoPlay = false
        data.resolution = playerResolution
        data.volume = volume()

        // NEW_PROGRAM reaches only else and is ignored, since callers register new programs
        // separately.
        when(eventData.event) {
            StreamEventType.PLAY -> {
                player?.programEvent(eventData.programId, eventData.offset, Player.EventType.PLAY, data)
            }
            StreamEventType.PAUSE -> {
                player?.programEvent(eventData.programId, eventData.offset, Player.EventType.PAUSE, data)
            }
            StreamEventType.COMPLETE -> {
                player?.programEvent(eventData.programId, eventData.offset, Player.EventType.COMPLETE, data)
            }
            StreamEventType.CLOSE -> {
                player?.programEvent(eventData.programId, eventData.offset, Player.EventType.CLOSE, data)
            }
            StreamEventType.STOP -> {
                player?.programEvent(eventData.programId, eventData.offset, Player.EventType.STOP, data)
            }
            StreamEventType.SEEK -> {
                player?.programEvent(eventData.programId, eventData.offset, Player.EventType.SEEK, data)
            }
            else -> {}
        }
    }

    private fun currentTimeString(): String {
        return (Date().time / 1000).toString()
    }

    /**
     * The result is the music stream volume as a percentage of its maximum, truncated. Example:
     * level 7 of 15 gives 46.66, which becomes 46. A level of 0 becomes -1. With no application
     * context, 50 is returned.
     */
    private fun volume(): Int {
        return if(MyApplication.instance.applicationContext == null) {
            50
        } else {
            val audioManager = MyApplication.instance.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val deviceVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val audioPercent = ((deviceVolume.toFloat() / maxVolume) * 100).toInt()
            if(audioPercent == 0) -1 else audioPercent
        }
    }

    // Firebase
    private fun initFirebase(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Nothing is logged when firebaseAnalytics is null.
     */
    private fun sendFirebaseEvent(id: String, name: String, detailsInfo: String? = null, additionalParam: String? = null, parameters: Map<String, String>? = null) {
        val event = "${id}_${name}"

        Log.d("AnalyticsManager", "Send firebase event: $event, params: [stream_name: $detailsInfo], parameters: $parameters")

        firebaseAnalytics?.let { analytics ->
            val builder = ParametersBuilder()
            detailsInfo?.let {
                builder.param("stream_name", detailsInfo)
            }
            additionalParam?.let {
                // Values longer than 39 characters are cut to their first 38. A 39-character value
                // passes unchanged, and a 40-character one becomes 38.
                val param = if(it.length > 39) it.substring(0, 38) else it
                Log.d("AnalyticsManager", "Send firebase param: $param")
                builder.param("param", param)
            }
            // Entries with a null value are skipped. Each remaining entry becomes its own Firebase
            // parameter next to stream_name and param.
            parameters?.keys?.forEach {
                val value = parameters[it]
                if(value != null) {
                    builder.param(it, value)
                }
            }
            analytics.logEvent(event, builder.bundle)
        }
    }
}
