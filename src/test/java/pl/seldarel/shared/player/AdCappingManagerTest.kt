/*
 * Checks when AdCappingManager.playAd says an ad is due: at once when none has played yet, on
 * another stream from 600 s after the last ad, and on the same stream only after a user stop and
 * from 1200 s.
 */
package pl.seldarel.shared.player

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class AdCappingManagerTest {

    /** Asks for an ad on [stream] when the last ad played [secondsAgo] on "a", after a user stop or not. */
    private fun adDue(stream: String, secondsAgo: Long, stoppedByUser: Boolean = false): Boolean =
        AdCappingManager().run {
            lastPlayedAdTime = Date(System.currentTimeMillis() - secondsAgo * 1000)
            // Asking for "a" is then the same stream, and "b" another one.
            lastStreamPlayedWithAd = "a"
            stopedByUser = stoppedByUser
            playAd(stream)
        }

    @Test
    fun cappingBoundaries() {
        assertEquals("no ad played yet", true, AdCappingManager().playAd("a"))
        assertEquals("another stream at 599 s", false, adDue("b", 599))
        assertEquals("another stream at 600 s", true, adDue("b", 600))
        assertEquals("same stream, no user stop, long after", false, adDue("a", 100_000))
        assertEquals("same stream, user stop, 1199 s", false, adDue("a", 1199, stoppedByUser = true))
        assertEquals("same stream, user stop, 1200 s", true, adDue("a", 1200, stoppedByUser = true))
    }
}
