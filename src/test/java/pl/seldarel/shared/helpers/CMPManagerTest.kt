/*
 * These tests cover CMPManager's show and showIfNeeded over ConsentInformation; each test sets the
 * stored status and the standInFormAvailable and standInUpdateError flags. run builds a CMPManager
 * with a fresh Listener, starts it, drains the main looper within a bound, and returns the status
 * recorded at each cmpFinished. A one-entry list therefore means cmpFinished ran exactly once, and
 * the entry is the status at that moment.
 */
package pl.seldarel.shared.helpers

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.UserMessagingPlatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CMPManagerTest {
    /**
     * A plain Activity built per test instance serves as the context for both the preferences and
     * the consent information.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Counts cmpFinished and notes the consent status each time it is called. */
    private inner class Listener : CMPListener {
        val statuses = mutableListOf<Int>()
        // The status is read when the callback fires, not after run ends, so a change made after
        // finishing would not be recorded.
        override fun cmpFinished() { statuses += status() }
    }

    @Before
    fun resetStandIn() {
        ConsentInformation.standInFormAvailable = true
        ConsentInformation.standInUpdateError = false
        ConsentInformation.reset(activity)
    }

    @After
    fun restoreSwitches() = resetStandIn()

    private fun status() = UserMessagingPlatform.getConsentInformation(activity).consentStatus

    private fun storeStatus(status: Int) {
        // commit() writes synchronously, so the status is stored before the manager reads consent.
        activity.getSharedPreferences("standin_consent", Context.MODE_PRIVATE).edit().putInt("consent_status", status).commit()
    }

    /**
     * Runs [start], then the main looper's due tasks one by one (at most 50, so a flow that keeps
     * reloading fails instead of hanging), and returns the status at each cmpFinished.
     */
    private fun run(start: (CMPManager) -> Unit): List<Int> {
        val listener = Listener()
        start(CMPManager(activity, listener))
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (!looper.isIdle && tasks++ < 50) looper.runOneTask()
        return listener.statuses
    }

    @Test
    fun showShowsTheFormEvenWhenNotRequiredShowIfNeededDoesNot() {
        storeStatus(ConsentStatus.NOT_REQUIRED)
        // Both runs share the stored state. showIfNeeded leaves NOT_REQUIRED unchanged and
        // finishes once, and show then displays the form, which records OBTAINED.
        assertEquals(listOf(ConsentStatus.NOT_REQUIRED), run { it.showIfNeeded() })
        assertEquals(listOf(ConsentStatus.OBTAINED), run { it.show() })
    }

    @Test
    fun whileRequiredTheFormShowsAndTheReloadAfterItFinishesOnce() {
        assertEquals(ConsentStatus.REQUIRED, status())
        // The form recorded consent and was dismissed; the reload finds it no longer required.
        assertEquals(listOf(ConsentStatus.OBTAINED), run { it.showIfNeeded() })
        // The reset puts consent back to REQUIRED, so show is tested from the same starting point
        // as showIfNeeded.
        ConsentInformation.reset(activity)
        assertEquals(listOf(ConsentStatus.OBTAINED), run { it.show() })
    }

    @Test
    fun noFormOrAFailedUpdateFinishesWithoutTheForm() {
        ConsentInformation.standInFormAvailable = false
        // With no form available, the flow finishes once and the status stays REQUIRED.
        assertEquals(listOf(ConsentStatus.REQUIRED), run { it.show() })

        ConsentInformation.standInFormAvailable = true
        ConsentInformation.standInUpdateError = true
        ShadowLog.clear()
        assertEquals(listOf(ConsentStatus.REQUIRED), run { it.show() })
        // A failed update is logged exactly once under the CMP tag, with no other CMP lines.
        assertEquals(listOf("CMP: consentInformationFailureListener"), ShadowLog.getLogsForTag("CMP").map { it.msg })
    }
}
