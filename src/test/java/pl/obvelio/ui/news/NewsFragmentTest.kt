package pl.obvelio.ui.news

import android.content.Intent
import android.view.View
import android.webkit.WebView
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
    private val requested = mutableListOf<String>()

    @After
    fun tearDown() {
        // A test may point the radio API elsewhere: point it back so that shutdown clears it.
        server.pointClientsHere()
        server.shutdown()
    }

    /** The paths the stand-in server was asked for so far. */
    private fun requestedPaths(): List<String> {
        while (true) requested += server.server.takeRequest(0, TimeUnit.MILLISECONDS)?.path ?: return requested
    }

    private fun open(main: MainActivity, tab: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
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
        assertTrue(AppRunner.idleUntil(5_000) { "/img/news/9001.png" in requestedPaths() })
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)

        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedActivity != null) Unit
        ShadowLog.clear()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://news.example/note/9002", opened.dataString)
        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").any { it.msg.startsWith("Send firebase event: newsy_klik") })
    }

    @Test
    fun newsWithoutABodyShowTheWebPageAndAFailureOnlyHidesTheProgressBar() {
        val main = AppRunner.startApp().get()
        val progress = main.findViewById<View>(R.id.progressBar)

        System.setProperty("obvelio.radioApiUrl", server.url("/nothing/"))
        open(main, R.id.navigation_news)
        val web = main.findViewById<WebView>(R.id.news_webView)
        assertTrue(AppRunner.idleUntil { web.visibility == View.VISIBLE })
        assertEquals(View.GONE, main.findViewById<View>(R.id.newsListView).visibility)
        assertEquals(View.GONE, progress.visibility)
        assertTrue(requestedPaths().any { it.startsWith("/nothing/") })

        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("obvelio.radioApiUrl", "http://127.0.0.1:$closedPort/")
        open(main, R.id.navigation_radio)
        open(main, R.id.navigation_news)
        assertTrue(AppRunner.idleUntil { progress.visibility == View.GONE })
        val list = main.findViewById<RecyclerView>(R.id.newsListView)
        assertNull(list.adapter)
        assertEquals(View.GONE, main.findViewById<View>(R.id.news_webView).visibility)
    }

    @Test
    fun aRowWithoutAPositionIgnoresATapAndNewsWithoutAPictureClearTheRowsPicture() {
        val main = AppRunner.startApp().get()
        open(main, R.id.navigation_news)
        val list = main.findViewById<RecyclerView>(R.id.newsListView)
        assertTrue(AppRunner.idleUntil { list.childCount > 0 })
        val adapter = list.adapter as pl.seldarel.shared.adapters.NewsAdapter
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0))
        row.itemView.performClick() // not bound yet: no position

        val image = row.itemView.findViewById<android.widget.ImageView>(R.id.news_item_image)
        image.setImageDrawable(android.graphics.drawable.ColorDrawable(0xFF0000)) // the row's earlier item
        adapter.dataSource = listOf(adapter.dataSource[0].copy(image = null))
        adapter.bindViewHolder(row, 0)
        assertNull(image.drawable)
    }
}
