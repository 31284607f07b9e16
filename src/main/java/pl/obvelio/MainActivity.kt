package pl.obvelio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.google.android.gms.cast.framework.CastButtonFactory
import pl.obvelio.databinding.ActivityMainBinding
import pl.obvelio.ui.settings.SettingsActivity
import pl.seldarel.shared.activities.RootMainActivity
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.player.AudioService
import pl.seldarel.shared.player.CastManager
import pl.seldarel.shared.player.GamService
import pl.seldarel.shared.player.StreamPlayer

/**
 * The main screen: bottom navigation over the tabs' graph, the player from AudioService handed to
 * the fragments and the ad service handed to the player.
 */
class MainActivity : RootMainActivity() {
    private lateinit var binding: ActivityMainBinding
    var player: StreamPlayer? = null
    var fragmentListener: MainActivityInterface? = null
    private var gamService: GamService? = null

    private val audioConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val bound = (service as? AudioService.PlayerServiceBinder)?.getPlayerHolderInstance() ?: return
            player = bound
            bound.mainActivity = this@MainActivity
            castManager?.player = bound
            handGamServiceToPlayer()
            fragmentListener?.playerBinded(bound)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            player = null
        }
    }

    private val gamConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            gamService = (service as? GamService.ServiceBinder)?.boundService
            handGamServiceToPlayer()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            gamService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        NavigationUI.setupWithNavController(binding.navView, navHost.navController)

        findViewById<ImageButton>(R.id.settings_button).setOnClickListener {
            AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SETTINGS_BUTTON_SELECT)
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        castManager = CastManager(this)
        try {
            CastButtonFactory.setUpMediaRouteButton(applicationContext, findViewById<MediaRouteButton>(R.id.media_route_button))
        } catch (e: Exception) {
            Log.d("MainActivity", "Cast button unavailable: $e")
        }

        bindService(Intent(this, AudioService::class.java), audioConnection, Context.BIND_AUTO_CREATE)
        bindService(Intent(this, GamService::class.java), gamConnection, Context.BIND_AUTO_CREATE)
        // No interstitial is shown in this version: the stations react to taps once this screen is up.
        AppAdministrator.instance.interstitialShowed = true
    }

    override fun onDestroy() {
        unbindService(audioConnection)
        unbindService(gamConnection)
        super.onDestroy()
    }

    private fun handGamServiceToPlayer() {
        val player = player ?: return
        val service = gamService ?: return
        player.gamService = service
        service.initialize(this, player, player)
    }

    fun selectMenuItem(index: Int) {
        binding.navView.selectedItemId = binding.navView.menu.getItem(index).itemId
    }

    fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        binding.progressBar.visibility = View.GONE
    }

    fun showAdInfoBanner(text: String) {
        binding.customToastTopTextView.text = text
        binding.customToastTop.visibility = View.VISIBLE
    }

    fun hideAdInfoBanner() {
        binding.customToastTop.visibility = View.GONE
    }
}
