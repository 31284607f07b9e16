/*
 * Settings screen that wires each button to an analytics event and then an action. The actions are
 * closing the screen, opening a web page through openUrl, starting the open-source licences menu,
 * showing the consent manager dialog with this activity as its listener, or showing a toast. The
 * notification switch reads and writes the notification flag on the application's administrator.
 * onCreate sends its SCREEN_SETTINGS event once per creation, while onResume sends the SETTINGS
 * screen view every time the screen returns to the foreground.
 */
package pl.obvelio.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import java.util.Calendar
import pl.obvelio.R
import pl.seldarel.shared.helpers.CMPListener
import pl.seldarel.shared.helpers.CMPManager
import pl.seldarel.shared.helpers.MyApplication
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.models.ScreenName

class SettingsActivity : AppCompatActivity(), CMPListener {

	override fun onResume() {
		super.onResume()
		AnalyticsManager.getInstance().sendScreen(ScreenName.SETTINGS)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_settings)

		AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SCREEN_SETTINGS)

		// Zamykanie ekranu
		findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
			finish()
		}
		// polityka prywatności
		findViewById<Button>(R.id.settings_private_policy).setOnClickListener {
			AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SETTINGS_PRIVACY_POLICY)
			openUrl("https://privacy.example/#time-polityka-prywatnosci-cookies")
		}
		// polityka cookies
		findViewById<Button>(R.id.settings_cookies_policy).setOnClickListener {
			AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SETTINGS_COOKIES_POLICY)
			openUrl("https://privacy.example/#time-polityka-prywatnosci-cookies")
		}
		// Licencje
		findViewById<Button>(R.id.settings_licences).setOnClickListener {
			AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SETTINGS_LICENCES)
			// Both a click event and a LICENCES screen view are recorded before the licences menu
			// activity is started.
			AnalyticsManager.getInstance().sendScreen(ScreenName.LICENCES)
			val intent = Intent(this, OssLicensesMenuActivity::class.java)
			startActivity(intent)
		}
		// Regulamin
		findViewById<Button>(R.id.settings_term).setOnClickListener {
			AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SETTINGS_TERM)
			openUrl("https://privacy.example/#time-regulamin-serwisow")
		}
		// Zarządzaj Reklamami
		findViewById<Button>(R.id.settings_cmp).setOnClickListener {
			AnalyticsManager.getInstance().sendScreen(ScreenName.CMP)
			// The activity passes itself as both the context and the CMPListener, and its
			// cmpFinished callback is empty, so nothing on this screen changes after the dialog
			// closes.
			CMPManager(this, this).show()
		}
		// Informacje o aplikacji
		findViewById<Button>(R.id.settings_about_app).setOnClickListener {
			AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SETTINGS_ABOUT_APP)
			// The end year is read from the device calendar at click time, so the text follows the
			// device clock.
			Toast.makeText(this, "Aplikacja Eska ROCK\n© 2014-" + Calendar.getInstance().get(Calendar.YEAR), Toast.LENGTH_LONG).show()
		}

		// Powiadomienia
		findViewById<Switch>(R.id.settings_notificationsSwitch).isChecked = (application as MyApplication).administrator.isNotificationOn()
		// The listener is attached only after the initial isChecked value is set, so loading the
		// saved state sends no event and saves nothing; every later toggle sends SETTINGS_PUSH and
		// saves the new value.
		findViewById<Switch>(R.id.settings_notificationsSwitch).setOnCheckedChangeListener { _, isChecked ->
			AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SETTINGS_PUSH)
			(application as MyApplication).administrator.saveNotification(isChecked)
		}

		// Info wersja
		findViewById<Button>(R.id.settings_version_info).text = "WERSJA 4.6.2"

		findViewById<Button>(R.id.settings_version_info).setOnClickListener {
			// Tapping the version button shows a fixed string as a long toast.
			Toast.makeText(this, "78", Toast.LENGTH_LONG).show()
		}
	}

	//<editor-fold desc="HELPERS">
	private fun openUrl(url: String) {
		// The implicit ACTION_VIEW intent lets the system pick an app for the URL; if no installed
		// app can handle it, startActivity throws ActivityNotFoundException.
		val intent = Intent(Intent.ACTION_VIEW)
		intent.data = Uri.parse(url)
		startActivity(intent)
	}
	//</editor-fold>

	// CMP
	override fun cmpFinished() {}

}
