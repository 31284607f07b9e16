// Stand-in for the app's back ends (radio API, Spreaker API, podcast-order API, audio and image hosts): a MockWebServer on 127.0.0.1 serving stub-data/.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.net.InetAddress
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Serves:
 *  /radio/stations/{groupId}, /radio/playlist/{stationId}, /radio/played/{stationId}?hour=H&date=yyyy-MM-dd,
 *  /radio/news/{id}, /radio/podcasts (the obvelio order), /spreaker/shows, /spreaker/shows/{showId}/episodes,
 *  /order/podcasts/{obvelio|supernova|vox}, /audio/... (WAV tone) and /img/... (PNG); anything else is 404.
 *
 * "{base}" in the data files becomes this server's address when a response is made. Each station's
 * songs play in a loop from 2026-01-01T00:00 in the JVM's default time zone; "now" is [clock]
 * (epoch milliseconds).
 */
class StandInServer(private val clock: () -> Long = System::currentTimeMillis) {

    val server = MockWebServer()

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val files = listOf(STATIONS, NEWS, SHOWS, EPISODES, ORDER).associateWith { readData(it) }
    private var started = false
    /** This server's address, taken once at start: MockWebServer's url() waits on its lock while it shuts down. */
    private var base = ""

    fun start(): StandInServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName(HOST), 0)
        base = "http://$HOST:${server.port}"
        started = true
        return this
    }

    /** An address on this server, e.g. url("/radio/") is "http://127.0.0.1:PORT/radio/". */
    fun url(path: String): String = base + path

    /** Points the app's API clients (see ApiHolder) at this server. */
    fun pointClientsHere() {
        clientUrls().forEach { (property, url) -> System.setProperty(property, url) }
    }

    /**
     * Stops the server and clears the client settings that still point here. A player may still be
     * reading a stream: the server is not waited for past MockWebServer's own limit.
     */
    fun shutdown() {
        if (started) {
            clientUrls().forEach { (property, url) ->
                if (System.getProperty(property) == url) {
                    System.clearProperty(property)
                }
            }
        }
        try {
            server.shutdown()
        } catch (e: java.io.IOException) {
            println("stand-in server: ${e.message}")
        }
    }

    private fun clientUrls() = mapOf(
        "obvelio.radioApiUrl" to url("/radio/"),
        "obvelio.spreakerApiUrl" to url("/spreaker/"),
        "obvelio.podcastOrderApiUrl" to url("/order/")
    )

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        if (request.method != "GET" || url == null) {
            return notFound()
        }
        val path = url.pathSegments
        return try {
            when {
                path.matches("radio", "stations", "*") && path[2].toIntOrNull() != null -> json(stationList())
                path.matches("radio", "playlist", "*") -> playlist(path[2])
                path.matches("radio", "played", "*") -> played(path[2], url.queryParameter("hour"), url.queryParameter("date"))
                path.matches("radio", "news", "*") && path[2].toIntOrNull() != null -> json(news())
                path.matches("radio", "podcasts") -> podcastOrder("obvelio")
                path.matches("order", "podcasts", "*") -> podcastOrder(path[2])
                path.matches("spreaker", "shows") -> json(spreakerPage(data(SHOWS).asJsonArray))
                path.matches("spreaker", "shows", "*", "episodes") ->
                    json(spreakerPage(data(EPISODES).asJsonObject.getAsJsonArray(path[2]) ?: JsonArray()))
                path.size >= 2 && path[0] == "audio" -> audio(url.encodedPath, request.getHeader("Range"))
                // Every image is a solid 64 px square whose colour is the low 24 bits of the
                // encoded path's hash, not the picture a real image host would return.
                path.size >= 2 && path[0] == "img" -> bytes(StandInMedia.solidPng(url.encodedPath.hashCode() and 0xFFFFFF), "image/png", null)
                else -> notFound()
            }
        } catch (e: Exception) {
            MockResponse().setResponseCode(500).setBody("stand-in server failed: $e")
        }
    }

    private fun List<String>.matches(vararg pattern: String): Boolean =
        size == pattern.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == this[it] }

    //<editor-fold desc="RADIO">
    private fun stations(): List<JsonObject> = data(STATIONS).asJsonArray.map { it.asJsonObject }

    private fun stationList(): JsonObject {
        val list = JsonArray()
        stations().forEach { list.add(copyWithout(it, "songs")) }
        return JsonObject().apply { add("stations", list) }
    }

    private fun songsOf(stationId: String): List<JsonObject>? =
        stations().firstOrNull { it.get("station_id").asString == stationId }
            ?.getAsJsonArray("songs")?.map { it.asJsonObject }

    private fun schedule(songs: List<JsonObject>): RotationSchedule {
        val anchor = LocalDateTime.of(2026, 1, 1, 0, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
        return RotationSchedule(songs.map { it.get("duration").asLong }, anchor)
    }

    private fun playlist(stationId: String): MockResponse {
        val songs = songsOf(stationId) ?: return notFound()
        val current = schedule(songs).slotAt(Math.floorDiv(clock(), 1000L))
        val past = JsonArray()
        generateSequence(current.previous()) { it.previous() }.take(PAST_SONGS).forEach { past.add(songAt(songs, it)) }
        return json(JsonObject().apply {
            add("currentSong", songAt(songs, current))
            add("nextSong", songAt(songs, current.next()))
            add("pastSongs", past)
            add("station", JsonNull.INSTANCE)
        })
    }

    /** Songs starting in the given hour of the given day (default time zone), in play order. */
    private fun played(stationId: String, hour: String?, date: String?): MockResponse {
        val h = hour?.toIntOrNull()?.takeIf { it in 0..23 } ?: return badRequest("hour must be 0-23")
        val day = try {
            LocalDate.parse(date)
        } catch (e: Exception) {
            return badRequest("date must be yyyy-MM-dd")
        }
        val songs = songsOf(stationId) ?: return json(JsonArray())
        val from = day.atTime(h, 0).atZone(ZoneId.systemDefault())
        val list = JsonArray()
        schedule(songs).slotsStarting(from.toEpochSecond(), from.plusHours(1).toEpochSecond())
            .forEach { list.add(songAt(songs, it)) }
        return json(list)
    }

    private fun songAt(songs: List<JsonObject>, slot: RotationSchedule.Slot): JsonObject {
        val song = copyWithout(songs[slot.index], "duration")
        song.addProperty("play_date", format(slot.start, PLAY_DATE))
        song.addProperty("start_time", format(slot.start, SONG_TIME))
        song.addProperty("end_time", format(slot.end, SONG_TIME))
        return song
    }

    private fun news(): JsonObject {
        val objects = JsonObject().apply {
            add("items", data(NEWS))
            addProperty("pages", 1)
            addProperty("page", 1)
            add("next_page", JsonNull.INSTANCE)
        }
        return JsonObject().apply { add("objects", objects) }
    }
    //</editor-fold>

    //<editor-fold desc="PODCASTS">
    private fun podcastOrder(app: String): MockResponse =
        data(ORDER).asJsonObject.get(app)?.let { json(it) } ?: notFound()

    private fun spreakerPage(items: JsonArray): JsonObject {
        val page = JsonObject().apply {
            add("items", items)
            // All items come in one page with next_url null, whereas the Spreaker API splits long
            // lists over pages linked by next_url.
            add("next_url", JsonNull.INSTANCE)
        }
        return JsonObject().apply { add("response", page) }
    }

    private fun episodeDuration(episodeId: String): Long? =
        data(EPISODES).asJsonObject.entrySet()
            .flatMap { it.value.asJsonArray }
            .map { it.asJsonObject }
            .firstOrNull { it.get("episode_id").asString == episodeId }
            ?.get("duration")?.asLong
    //</editor-fold>

    //<editor-fold desc="MEDIA">
    /**
     * An episode's file lasts as long as its "duration"; any other file under /audio/ is a stream of STREAM_MILLIS.
     * It comes AUDIO_BURST_SECONDS of sound a second, as a stream arrives while it plays (sped up).
     */
    private fun audio(path: String, range: String?): MockResponse {
        val episodeId = Regex("/audio/episode/(\\d+)\\.wav").matchEntire(path)?.groupValues?.get(1)
        val millis = episodeId?.let { episodeDuration(it) } ?: STREAM_MILLIS
        // Audio is a sine tone rather than recorded sound: 330 Hz plus 55 Hz per step of the path
        // hash mod 8, so between 330 and 715 Hz.
        val frequency = 330.0 + Math.floorMod(path.hashCode(), 8) * 55.0
        // 20 s of 8 kHz 16-bit mono is 320 000 bytes a second, so a 600 s stream of about 9.6 MB
        // arrives in about 30 s, not in real time as a live stream would.
        return bytes(StandInMedia.toneWav(millis, frequency), "audio/wav", range)
            .throttleBody(StandInMedia.SAMPLE_RATE * 2L * AUDIO_BURST_SECONDS, 1, TimeUnit.SECONDS)
    }

    /** Answers a "bytes=first-[last]" range with 206 (or 416 past the end), else the whole body. */
    private fun bytes(body: ByteArray, contentType: String, range: String?): MockResponse {
        val response = MockResponse()
            .setHeader("Content-Type", contentType)
            .setHeader("Accept-Ranges", "bytes")
        val match = range?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it.trim()) }
            ?: return response.setBody(Buffer().write(body))
        val first = match.groupValues[1].toLong()
        val last = (match.groupValues[2].toLongOrNull() ?: Long.MAX_VALUE).coerceAtMost(body.size - 1L)
        if (first > last) {
            return response.setResponseCode(416).setHeader("Content-Range", "bytes */${body.size}")
        }
        return response.setResponseCode(206)
            .setHeader("Content-Range", "bytes $first-$last/${body.size}")
            .setBody(Buffer().write(body, first.toInt(), (last - first + 1).toInt()))
    }
    //</editor-fold>

    //<editor-fold desc="HELPERS">
    private fun data(name: String): JsonElement {
        return gson.fromJson(files.getValue(name).replace("{base}", base), JsonElement::class.java)
    }

    private fun readData(name: String): String {
        val resource = javaClass.classLoader.getResource("stub-data/$name")
            ?: throw IllegalStateException("stub-data/$name is not on the class path")
        return resource.readText(Charsets.UTF_8)
    }

    private fun copyWithout(source: JsonObject, key: String): JsonObject {
        val copy = JsonObject()
        source.entrySet().filter { it.key != key }.forEach { copy.add(it.key, it.value) }
        return copy
    }

    private fun format(epochSecond: Long, pattern: String): String =
        DateTimeFormatter.ofPattern(pattern, Locale.US).format(Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()))

    private fun json(body: JsonElement): MockResponse = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body))

    private fun badRequest(message: String) = MockResponse().setResponseCode(400).setBody(message)

    private fun notFound() = MockResponse().setResponseCode(404)
    //</editor-fold>

    companion object {
        private const val HOST = "127.0.0.1"

        private const val STATIONS = "stations.json"
        private const val NEWS = "news.json"
        private const val SHOWS = "shows.json"
        private const val EPISODES = "episodes.json"
        private const val ORDER = "podcast-order.json"

        private const val PAST_SONGS = 5
        private const val STREAM_MILLIS = 600_000L
        private const val AUDIO_BURST_SECONDS = 20
        private const val SONG_TIME = "yyyy-MM-dd'T'HH:mm:ssZ"
        private const val PLAY_DATE = "yyyy-MM-dd HH:mm:ss"
    }
}
