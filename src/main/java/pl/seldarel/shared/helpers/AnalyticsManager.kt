/*
 * Reports screens, custom events and audio playback to Firebase Analytics and to Gemius audience
 * and stream measurement, through one shared instance. initialize must run first: until then the
 * Firebase handle and the Gemius Player are null, and their calls do nothing through safe calls.
 * Screen views pass through a repeat check that keeps the last screen name and details, and only
 * then go to Firebase and Gemius audience. Custom events go only to Firebase. Player events go to
 * the Gemius Player: a NEW_PROGRAM registers a station or podcast by its escaped name, and later
 * events refer to that same name.
 */
package pl.seldarel.shared.helpers

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.Log

import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent
import com.gemius.sdk.stream.EventProgramData
import com.gemius.sdk.stream.Player
import com.gemius.sdk.stream.PlayerData
import com.gemius.sdk.stream.ProgramData
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

import java.util.Date

import pl.seldarel.shared.models.Podcast
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.Station

class AnalyticsManager {

    /**
     * These switches are checked before each send, and since all are fixed to true, every path
     * runs.
     */
    private val enableFirebase = true
    private val enableGemius = true
    private val enableGemiusStream = true

    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var appName = ""
    private var gemiusStreamId = ""
    private var gemiusAudienceId: String? = null
    private var player: Player? = null
    /**
     * Set only on the podcast path so that a second PLAY in a row is dropped; a NEW_PROGRAM clears
     * it.
     */
    private var lastSendedEvent: GemiusEventData? = null
    /**
     * The last screen accepted by checkScreenIsSended, which compares the next screen against it.
     */
    private var savedScreenName: String = ""
    private var savedScreenDetails: String? = null
    private var savedScreenEventType: BaseEvent.EventType = BaseEvent.EventType.FULL_PAGEVIEW
    /**
     * Copied into the ProgramData and EventProgramData of every player call; the Player's first
     * PlayerData uses "0x0" whatever this holds.
     */
    var playerResolution = "0x0"

    /**
     * The ids are stored before the init calls because initGemiusPlayer builds the Player from
     * gemiusStreamId. Gemius audience is set up only when an audience id is given, and calling
     * this again replaces the Player.
     */
    fun initialize(context: Context, appName: String, gemiusStreamId: String, gemiusAudienceId: String? = null) {
        this.gemiusStreamId = gemiusStreamId
        this.gemiusAudienceId = gemiusAudienceId
        this.appName = appName
        initFirebase(context)
        initGemiusStream(context)
        if (gemiusAudienceId != null) {
            initGemiusAudience()
        }
    }

    companion object {
        val instance: AnalyticsManager = AnalyticsManager()
    }

    private fun initGemiusAudience() {
        // Sets the process-wide AudienceConfig, so it applies to every AudienceEvent sent later.
        AudienceConfig.getSingleton().hitCollectorHost = "https://idm.hit.gemius.pl"
        AudienceConfig.getSingleton().scriptIdentifier = this.gemiusAudienceId
    }

    private fun initGemiusStream(context: Context) {
        // The version name and app label are registered with the Gemius SDK before the Player is
        // created.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        Config.setAppInfo(context.applicationInfo.loadLabel(context.packageManager).toString(), version)
        initGemiusPlayer(context)
        observeVolumeChanges()
    }

    private fun observeVolumeChanges() {
    }

    private fun initGemiusPlayer(context: Context) {
        val playerData = PlayerData()
        playerData.volume = volume()
        playerData.resolution = "0x0"
        player = Player("Player_Example_Broadcaster", "https://idm.hit.gemius.pl", gemiusStreamId, playerData)
        player?.setContext(context)
    }

    /**
     * The repeat check runs first and saves this screen even when neither backend sends it, for
     * example when activity is null. Firebase gets appName prefixed to the screen name, and Gemius
     * gets it only when the audience id is non-empty.
     */
    fun sendScreen(activity: Activity?, name: ScreenName, details: String? = null, eventType: BaseEvent.EventType = BaseEvent.EventType.FULL_PAGEVIEW) {
        if (checkScreenIsSended(name, details, eventType)) {
            return
        }

        Log.d("AnalyticsManager", "send screen: ${name.screenName} details: $details isPartial: $eventType")

        if (enableFirebase && activity != null && appName != "") {
            val fullScreenName = appName + name.screenName
            firebaseAnalytics?.setCurrentScreen(activity, fullScreenName, fullScreenName)
        }
        if (enableGemius && !gemiusAudienceId.isNullOrEmpty()) {
            sendGemiusAudienceScreen(name, details, eventType)
        }
    }

    /**
     * A call counts as a repeat when the name matches and the details either match or are null.
     * Example: after ("a", "1"), a call ("a", null) is a repeat and "1" stays saved, while ("a",
     * "2") is new and is saved. The event type is not compared, so the same screen with a
     * different type is dropped.
     */
    private fun checkScreenIsSended(name: ScreenName, details: String?, eventType: BaseEvent.EventType): Boolean {
        val isScreenSended = (savedScreenName == name.screenName && (savedScreenDetails == details || details == null))

        if (!isScreenSended) {
            savedScreenName = name.screenName
            savedScreenDetails = details
            savedScreenEventType = eventType
            return false
        } else {
            return true
        }
    }

    /**
     * The "screen" parameter is the screen name with every "/" removed, plus "_details" when
     * details are given. For example, "a/b" with details "7" gives "ab_7".
     */
    private fun sendGemiusAudienceScreen(name: ScreenName, details: String? = null, eventType: BaseEvent.EventType) {
        val event = AudienceEvent(AppAdministrator.instance.context)
        event.scriptIdentifier = gemiusAudienceId
        event.eventType = eventType
        val screenValue = name.screenName.replace("/", "")
        event.addExtraParameter("screen", details?.let { "$screenValue" + "_$it" } ?: screenValue)
        event.sendEvent()
    }

    /**
     * Only the first two parts of the key are used, and this path sends nothing to Gemius.
     */
    fun sendEvent(event: AnalyticsEventConst, detailsInfo: String? = null, param: String? = null, parameters: Map<String, String>? = null) {
        val eventArr = event.key.split("/").toTypedArray()
        if (enableFirebase) {
            sendFirebaseEvent(eventArr[0], eventArr[1], detailsInfo, param, parameters)
        }
    }

    /**
     * A station wins when both a station and a podcast are given; with neither, nothing is sent.
     */
    fun sendPlayerEvent(event: StreamEventType, station: Station?, podcast: Podcast?) {
        if (!enableGemiusStream) return
        // A new program starts afresh, so its first PLAY is never taken for a repeat.
        if (event == StreamEventType.NEW_PROGRAM) lastSendedEvent = null

        if (station != null) {
            sendPlayerEvent(event, station)
        } else if (podcast != null) {
            sendPlayerEvent(event, podcast)
        }
    }

    /**
     * A NEW_PROGRAM registers the podcast with its length as duration. Every other event is sent
     * under the same escaped name at the podcast's current offset.
     */
    private fun sendPlayerEvent(event: StreamEventType, podcast: Podcast) {
        if (event == StreamEventType.NEW_PROGRAM) {
            val programData = ProgramData()
            programData.name = podcast.escapedNameForGemius()
            programData.duration = podcast.length
            programData.programType = ProgramData.ProgramType.AUDIO
            programData.transmissionType = 1
            programData.programGenre = 4
            programData.resolution = playerResolution
            programData.volume = volume()

            Log.d("AnalyticsManager", "send player: station: ${podcast.escapedNameForGemius()} event: $event, offset: ${podcast.offset}")
            player?.newProgram(podcast.escapedNameForGemius(), programData)
        } else {
            // skip repeated play events

            if (event == StreamEventType.PLAY && lastSendedEvent?.event == StreamEventType.PLAY) {
                return
            }

            // The event is remembered before sending, so a PAUSE between two PLAYs lets the second
            // PLAY through.
            val eventData = GemiusEventData(event, podcast.escapedNameForGemius(), podcast.offset)
            lastSendedEvent = eventData
            sendProgramEventData(eventData)
        }
    }

    /**
     * A station is sent as a live program with duration -1. Its event offset is the current Unix
     * time in seconds rather than a play position. Repeated PLAYs are not filtered on this path.
     */
    private fun sendPlayerEvent(event: StreamEventType, station: Station) {
        // Milliseconds since the epoch are divided by 1000 and narrowed to Int.
        val time = (Date().time / 1000).toInt()
        if (event == StreamEventType.NEW_PROGRAM) {
            val programData = ProgramData()
            programData.name = station.escapedName()
            programData.duration = -1
            programData.programType = ProgramData.ProgramType.AUDIO
            programData.transmissionType = 2
            programData.programGenre = 1
            programData.transmissionChannel = station.escapedName()
            programData.transmissionStartTime = currentTimeString()
            programData.resolution = playerResolution
            programData.volume = volume()

            Log.d("AnalyticsManager", "send player: station: ${station.escapedName()} event: $event")
            player?.newProgram(station.escapedName(), programData)
        } else {
            val eventData = GemiusEventData(event, station.escapedName(), time)
            sendProgramEventData(eventData)
        }
    }

    /**
     * Each StreamEventType maps to the Player.EventType of the same name, always with autoPlay
     * false. NEW_PROGRAM reaches the else branch and sends nothing, because callers register
     * programs through newProgram instead.
     */
    private fun sendProgramEventData(eventData: GemiusEventData) {
        val programName = eventData.programName
        val event = eventData.event
        val time = eventData.offset

        Log.d("AnalyticsManager", "send player: station: $programName event: $event, offset: $time")
        val eventProgramData = EventProgramData()
        eventProgramData.autoPlay = false
        eventProgramData.resolution = playerResolution
        eventProgramData.volume = volume()

        when (event) {
            StreamEventType.PLAY -> player?.programEvent(eventData.programName, eventData.offset, Player.EventType.PLAY, eventProgramData)
            StreamEventType.STOP -> player?.programEvent(eventData.programName, eventData.offset, Player.EventType.STOP, eventProgramData)
            StreamEventType.CLOSE -> player?.programEvent(eventData.programName, eventData.offset, Player.EventType.CLOSE, eventProgramData)
            StreamEventType.PAUSE -> player?.programEvent(eventData.programName, eventData.offset, Player.EventType.PAUSE, eventProgramData)
            StreamEventType.SEEK -> player?.programEvent(eventData.programName, eventData.offset, Player.EventType.SEEK, eventProgramData)
            StreamEventType.COMPLETE -> player?.programEvent(eventData.programName, eventData.offset, Player.EventType.COMPLETE, eventProgramData)
            else ->
                return
        }
    }

    // Return current time in seconds as string
    private fun currentTimeString(): String {
        val time = Date().time / 1000
        return time.toString()
    }

    /**
     * Gives the music stream volume as a whole percent of its maximum, or 50 when there is no
     * context. For example, 7 of 15 gives 46, and a muted stream reports -1 instead of 0.
     */
    private fun volume(): Int {
        if (AppAdministrator.instance.context == null)
            return 50

        val audioManager = AppAdministrator.instance.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val value = (current.toFloat() / max * 100).toInt()
        return if (value == 0) -1 else value
    }

    private fun initFirebase(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * The Firebase event name is id and name joined by "_". The optional values are added as
     * parameters only when they are non-null.
     */
    private fun sendFirebaseEvent(id: String, name: String, detailsInfo: String? = null, additionalParam: String?  = null, parameters: Map<String, String>? = null) {
        val code = "${id}_${name}"
        Log.d("AnalyticsManager", "Send firebase event: $code, params: [stream_name: $detailsInfo], parameters: $parameters")
        firebaseAnalytics?.let { analytics ->
            analytics.logEvent(code) {
                detailsInfo?.let {
                    param("stream_name", it)
                }
                // The extra value goes under the key "param" and is shortened when it is long.
                additionalParam?.let {
                    var shortParam: String = it
                    if (it.length > 39) {
                        shortParam = it.substring(0, 38)
                    }
                    param("param", shortParam)
                }

                // Each map entry becomes its own parameter. Because the map is written last, a key
                // "param" or "stream_name" in it replaces the value set above.
                parameters?.keys?.forEach { key ->
                    val value = parameters[key]
                    value?.let {
                        param(key, value)
                    }
                }
            }
        }
    }
}
