/*
 * Robolectric tests drive SettingsActivity: opening it from the main screen's settings button,
 * keeping the notifications switch across instances through the saved setting, and checking what
 * each row's click starts, toasts or changes. Each test gets a StandInServer that clients are
 * pointed at when the test instance is built, and tearDown shuts it down. Before each test,
 * resetConsent sets the standInFormAvailable and standInUpdateError flags and calls
 * ConsentInformation.reset, so consent starts out as required. Three helpers read back results:
 * the consent status, the data of the next ACTION_VIEW intent, and how many push-setting analytics
 * events were logged.
 */
package pl.obvelio.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Switch
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.UserMessagingPlatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import pl.obvelio.AppRunner
import pl.obvelio.R
import pl.seldarel.shared.helpers.AppAdministrator
import standin.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts its own server
     * here and points clients at it before any activity is built.
     */
    private val server = StandInServer().start().also { it.pointClientsHere() }
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun resetConsent() {
        // Flags first, then reset(app): the form is offered, the update succeeds, and the stored
        // consent is cleared, so each test sees consent as required.
        ConsentInformation.standInFormAvailable = true
        ConsentInformation.standInUpdateError = false
        ConsentInformation.reset(app)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun consentStatus() = UserMessagingPlatform.getConsentInformation(app).consentStatus

    /**
     * This consumes the next started activity and returns null when none was started or when it
     * was not a view intent, so each click needs its own call.
     */
    private fun openedUrl(): Uri? = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.data

    /**
     * Analytics are checked only through the log lines written under the AnalyticsManager tag; the
     * helper counts those whose message starts with the push-setting event prefix.
     */
    private fun pushEvents() = ShadowLog.getLogsForTag("AnalyticsManager").count { it.msg.startsWith("Send firebase event: ustawienia_push") }

    @Test
    fun settingsFromTheTopBarKeepTheSwitchAndOpenLinks() {
        val main = AppRunner.startApp().get()
        assertEquals(ConsentStatus.OBTAINED, consentStatus())  // the start showed the form while consent was required
        // This drops the intents started while the app was starting, so the next intent read is
        // the one sent by the settings button.
        shadowOf(app).clearNextStartedActivities()

        main.findViewById<View>(R.id.settings_button).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)

        val first = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        val switch = first.get().findViewById<Switch>(R.id.settings_notificationsSwitch)
        assertTrue(switch.isChecked)
        // The click turns the switch off, which stores the setting. The first instance is then
        // destroyed, so the second instance can only get the value from storage.
        switch.performClick()
        first.pause().stop().destroy()

        // Opened again (no saved instance state): the switch comes from the saved setting.
        val again = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertFalse(again.findViewById<Switch>(R.id.settings_notificationsSwitch).isChecked)

        again.findViewById<View>(R.id.settings_private_policy).performClick()
        assertEquals(Uri.parse("https://privacy.example/#time-polityka-prywatnosci-cookies"), openedUrl())
    }

    @Test
    fun notificationSwitchIsOnUntilSavedAndLogsOnlyChanges() {
        ShadowLog.clear()
        val switch = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            .findViewById<Switch>(R.id.settings_notificationsSwitch)
        assertTrue(switch.isChecked)
        assertEquals(0, pushEvents())  // showing the value on load is no change

        switch.performClick()
        assertFalse(AppAdministrator.instance.isNotificationOn())
        // Off and back on gives two changes and two events; the value shown on load added none.
        switch.performClick()
        assertTrue(AppAdministrator.instance.isNotificationOn())
        assertEquals(2, pushEvents())
    }

    @Test
    fun eachButtonDoesItsOwnJob() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        fun click(id: Int) = settings.findViewById<View>(id).performClick()
        // This clears anything started during setup, so each openedUrl call below sees only the
        // intent from its own click.
        shadowOf(app).clearNextStartedActivities()

        click(R.id.settings_cookies_policy)
        assertEquals(Uri.parse("https://privacy.example/#time-polityka-prywatnosci-cookies"), openedUrl())
        click(R.id.settings_term)
        assertEquals(Uri.parse("https://privacy.example/#time-regulamin-serwisow"), openedUrl())
        click(R.id.settings_licences)
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        click(R.id.settings_about_app)
        // The year is computed when the test runs, so the check is that the toast ends with a dash
        // and the current year.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("-" + Calendar.getInstance().get(Calendar.YEAR)))
        click(R.id.settings_version_info)
        assertEquals("78", ShadowToast.getTextOfLatestToast())

        // "Manage ads" shows the form even when consent is not required.
        app.getSharedPreferences("standin_consent", Context.MODE_PRIVATE).edit()
            .putInt("consent_status", ConsentStatus.NOT_REQUIRED).commit()
        click(R.id.settings_cmp)
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (!looper.isIdle && tasks++ < 50) looper.runOneTask()  // bounded: a reload loop fails, not hangs
        assertEquals(ConsentStatus.OBTAINED, consentStatus())

        click(R.id.closeButton)
        // The close button only finishes the activity; nothing is started.
        assertTrue(settings.isFinishing)
    }
}
