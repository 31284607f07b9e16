/*
 * These tests cover the what-was-played tab. They check the request it sends to the played-songs
 * path with its hour and date, the song list built from the answer, the hour and date pickers, and
 * the list after the view is rebuilt. playedRequests drains the server's recorded requests without
 * waiting and appends the matching URLs to played, so every call returns all such requests seen so
 * far. openTab sets the framework clock, starts the app, selects the tab and waits for the first
 * request, and the pick helper drives the picker dialogs.
 */
package pl.obvelio.ui.what_was_played

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonArray
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.obvelio.AppRunner
import pl.obvelio.MainActivity
import pl.obvelio.R
import standin.StandInServer
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WhatWasPlayedFragmentTest {
    private val server = StandInServer().start().also { it.pointClientsHere() }
    /**
     * Because takeRequest removes each request from the server's queue, matches are kept here to
     * keep the results of earlier calls.
     */
    private val played = mutableListOf<HttpUrl>()

    @After
    fun tearDown() {
        server.pointClientsHere()
        server.shutdown()
    }

    /** The what-was-played requests the stand-in server got so far. */
    private fun playedRequests(): List<HttpUrl> {
        while (true) {
            // A zero timeout returns null at once when the queue is empty, which ends the loop
            // with the list gathered so far.
            val request = server.server.takeRequest(0, TimeUnit.MILLISECONDS) ?: return played
            // Requests to other paths are consumed and dropped.
            request.requestUrl?.takeIf { it.encodedPath.startsWith("/radio/played/") }?.let { played += it }
        }
    }

    private fun openTab(): MainActivity {
        // On a device the framework's clock (DateUtils.isToday) and the fragment's Date() are one
        // clock; Robolectric's framework clock starts in 1970, so it is set to the real time here.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val main = AppRunner.startApp().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_what_was_played
        assertTrue(AppRunner.idleUntil { playedRequests().isNotEmpty() })
        return main
    }

    /** Picks item [index] of the dialog that [button] opens and returns the dialog's items. */
    private fun pick(main: MainActivity, button: Int, index: Int?): List<String> {
        main.findViewById<View>(button).performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The items are read before any click, so passing index null only lists the choices and
        // leaves the dialog open.
        val items = dialog.items.map { it.toString() }
        if (index != null) {
            dialog.clickOnItem(index)
            // A condition that never holds makes idleUntil run the full second, leaving time for
            // the request the pick triggers.
            AppRunner.idleUntil(1_000) { false }
        }
        return items
    }

    @Test
    fun tabListsTheFirstStationsSongsOfTheCurrentHour() {
        // Timestamps are taken before and after opening, so an hour or date change during startup
        // still passes: either value is accepted.
        val before = LocalDateTime.now()
        val main = openTab()
        val after = LocalDateTime.now()

        val url = playedRequests().single()
        assertEquals("/radio/played/101", url.encodedPath)
        assertTrue(url.queryParameter("hour")!!.toInt() in setOf(before.hour, after.hour))
        assertTrue(url.queryParameter("date") in setOf(before.toLocalDate().toString(), after.toLocalDate().toString()))

        // The same URL is fetched a second time with a plain OkHttp client, and the expected rows
        // come from that answer.
        val answer = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            Gson().fromJson(it.body!!.string(), JsonArray::class.java).map { song -> song.asJsonObject }
        }
        val list = main.findViewById<RecyclerView>(R.id.wwp_song_list)
        assertTrue(AppRunner.idleUntil { list.isShown && list.childCount > 0 })
        assertEquals(answer.size, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(answer[0].get("name").asString, row.findViewById<TextView>(R.id.radio_item_played_title).text.toString())
        // Artist names are joined with "& ", with no space before the ampersand.
        val artists = answer[0].getAsJsonArray("artists").joinToString("& ") { it.asJsonObject.get("name").asString }
        assertEquals(artists, row.findViewById<TextView>(R.id.radio_item_played_artist).text.toString())
    }

    @Test
    fun hoursOfferedTodayAreTheBegunOnesAnEarlierDayHasAllAndTheRequestCarriesThePick() {
        val main = openTab()
        val hourNow = LocalDateTime.now().hour
        // Today's dialog offers only the hours that have begun; at 14:xx, for example, that is the
        // 15 entries "0:00" through "14:00".
        assertEquals((0..hourNow).map { "$it:00" }, pick(main, R.id.wwp_select_hour_button, null))

        // Item 2 of the date dialog is expected to be two days back, as the date in the last
        // request confirms.
        val dayBefore = LocalDate.now().minusDays(2)
        pick(main, R.id.wwp_select_date_button, 2)
        // An earlier day offers all 24 hours, and index 23 picks "23:00".
        val hours = pick(main, R.id.wwp_select_hour_button, 23)
        assertEquals((0..23).map { "$it:00" }, hours)

        val last = playedRequests().last()
        assertEquals("23", last.queryParameter("hour"))
        assertEquals(dayBefore.toString(), last.queryParameter("date"))
        assertEquals("23:00", main.findViewById<TextView>(R.id.wwp_hour_label).text.toString())
    }

    @Test
    fun aRecreatedViewGetsTheListAndAnAnswerWithoutSongsEndsTheSpinner() {
        val main = openTab()
        assertTrue(AppRunner.idleUntil { main.findViewById<RecyclerView>(R.id.wwp_song_list).childCount > 0 })
        // the view is made anew while the fragment stays, as on a return from the back stack
        val fragments = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        val fragment = fragments.fragments.single()
        // Detaching and then attaching destroys the view and builds a new one while the fragment
        // instance stays; commitNow runs each step synchronously.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        val list = main.findViewById<RecyclerView>(R.id.wwp_song_list)
        assertTrue(AppRunner.idleUntil(5_000) { list.isShown && list.childCount > 0 })

        // The radio API property now points at a server path that returns no songs. Picking hour 0
        // sends a new request, and the spinner must still hide.
        System.setProperty("obvelio.radioApiUrl", server.url("/nothing/"))
        pick(main, R.id.wwp_select_hour_button, 0)
        assertTrue(AppRunner.idleUntil(5_000) { main.findViewById<View>(R.id.progressBar).visibility == View.GONE })
    }
}
