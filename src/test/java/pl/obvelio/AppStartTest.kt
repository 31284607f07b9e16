package pl.obvelio

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = StandInServer().start().also { it.pointClientsHere() }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun startLandsOnRadioTabWithTheFirstStation() {
        val main = AppRunner.startApp().get()
        val carousel = main.findViewById<RecyclerView>(R.id.carousel_view)
        assertTrue(AppRunner.idleUntil { carousel.childCount > 0 })
        val firstPage = carousel.findViewHolderForAdapterPosition(0)!!.itemView
        val stations = pl.seldarel.shared.helpers.AppAdministrator.instance.mainModel!!.stations
        assertTrue(stations.size >= 2)
        assertEquals(stations[0].name, firstPage.findViewById<TextView>(R.id.playerBig_streamTitle).text.toString())
        assertTrue(server.server.requestCount > 0)
    }
}
