/*
 * Exercises the news tab against a local server. It checks the list built from the server's news,
 * image loading seen through the server's request log, and a tap opening an ACTION_VIEW intent and
 * logging an analytics event. It also checks row rebinding, a tap racing a relayout, and the
 * fallbacks when the news request returns nothing or cannot connect. Tests change the radio API
 * base URL through a system property, so teardown points clients back before shutdown.
 */
package pl.obvelio.ui.news

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.obvelio.AppRunner
import pl.obvelio.MainActivity
import pl.obvelio.R
import standin.StandInServer
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NewsFragmentTest {
    private val server = StandInServer().start().also { it.pointClientsHere() }
    /**
     * Paths are kept across calls because takeRequest removes each request from the server's
     * queue.
     */
    private val requested = mutableListOf<String>()

    @After
    fun tearDown() {
        // A test may point the radio API elsewhere: point it back so that shutdown clears it.
        server.pointClientsHere()
        server.shutdown()
    }

    /** The paths the stand-in server was asked for so far. */
    private fun requestedPaths(): List<String> {
        // With a zero timeout, takeRequest returns null once the queue is empty, and the elvis
        // return ends the loop with everything collected so far.
        while (true) requested += server.server.takeRequest(0, TimeUnit.MILLISECONDS)?.path ?: return requested
    }

    private fun open(main: MainActivity, tab: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        // The condition never holds, so this only lets the UI loop run for up to a second after
        // switching tabs.
        AppRunner.idleUntil(1_000) { false }
    }

    @Test
    fun newsTabListsTheServersNewsAndATapOpensTheNoteLink() {
        val main = AppRunner.startApp().get()
        open(main, R.id.navigation_news)
        val list = main.findViewById<RecyclerView>(R.id.newsListView)
        assertTrue(AppRunner.idleUntil { list.childCount > 0 })

        assertEquals(3, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Zimowy festiwal muzyki na rynku", first.findViewById<TextView>(R.id.news_item_title).text.toString())
        assertEquals("2026-12-17", first.findViewById<TextView>(R.id.news_item_date).text.toString())
        // Image requests go out after binding, so the test waits for the first news item's image
        // path to show up.
        assertTrue(AppRunner.idleUntil(5_000) { "/img/news/9001.png" in requestedPaths() })
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)

        val app = RuntimeEnvironment.getApplication()
        // Drains any activities started earlier, so the next read belongs to the click alone.
        while (shadowOf(app).nextStartedActivity != null) Unit
        ShadowLog.clear()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://news.example/note/9002", opened.dataString)
        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").any { it.msg.startsWith("Send firebase event: newsy_klik") })
    }

    @Test
    fun aRowReboundToNewsWithoutAnImageDropsThePictureAndATapBeforeRelayoutIsIgnored() {
        val main = AppRunner.startApp().get()
        open(main, R.id.navigation_news)
        val list = main.findViewById<RecyclerView>(R.id.newsListView)
        assertTrue(AppRunner.idleUntil { list.childCount > 0 })
        val row = list.findViewHolderForAdapterPosition(0)!!
        val image = row.itemView.findViewById<ImageView>(R.id.news_item_image)
        image.setImageDrawable(ColorDrawable(Color.RED))
        // the row is recycled for the third news, which has no image; the first one's load may still be pending
        list.adapter!!.onBindViewHolder(row, 2)
        AppRunner.idleUntil(2_000) { false }
        assertNull(image.drawable)

        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedActivity != null) Unit
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        // notifyDataSetChanged invalidates the holders, so a click on the old view before the next
        // layout must start nothing.
        list.adapter!!.notifyDataSetChanged()
        second.performClick()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun newsWithoutABodyShowTheWebPageAndAFailureOnlyHidesTheProgressBar() {
        val main = AppRunner.startApp().get()
        val progress = main.findViewById<View>(R.id.progressBar)

        // The news request goes to a path the server does not serve, and the screen falls back to
        // the web view.
        System.setProperty("obvelio.radioApiUrl", server.url("/nothing/"))
        open(main, R.id.navigation_news)
        val web = main.findViewById<WebView>(R.id.news_webView)
        assertTrue(AppRunner.idleUntil { web.visibility == View.VISIBLE })
        assertEquals(View.GONE, main.findViewById<View>(R.id.newsListView).visibility)
        assertEquals(View.GONE, progress.visibility)
        assertTrue(requestedPaths().any { it.startsWith("/nothing/") })

        // A socket is bound and then closed to get a port that nothing listens on, so the news
        // request fails to connect.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("obvelio.radioApiUrl", "http://127.0.0.1:$closedPort/")
        // Leaving the tab and coming back makes the news load again with the new base URL.
        open(main, R.id.navigation_radio)
        open(main, R.id.navigation_news)
        assertTrue(AppRunner.idleUntil { progress.visibility == View.GONE })
        val list = main.findViewById<RecyclerView>(R.id.newsListView)
        // On a connection failure no adapter is set, and neither the list nor the web page is
        // shown.
        assertNull(list.adapter)
        assertEquals(View.GONE, main.findViewById<View>(R.id.news_webView).visibility)
    }
}
