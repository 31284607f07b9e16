package pl.obvelio

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import pl.obvelio.databinding.ActivitySplashBinding
import pl.seldarel.shared.extensions.getAppName
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.helpers.CMPListener
import pl.seldarel.shared.helpers.CMPManager
import pl.seldarel.shared.helpers.MainModelManager
import pl.seldarel.shared.helpers.MainModelManagerListener
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager

/**
 * The start: analytics, the consent check, then the main model of this app's station group, then
 * the main screen.
 */
class SplashActivity : AppCompatActivity(), CMPListener, MainModelManagerListener {
    private lateinit var binding: ActivitySplashBinding
    private val mainModelManager = MainModelManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AnalyticsManager.getInstance().initialize(this, getAppName(), getString(R.string.gemius_stream_id),
                                                  getString(R.string.gemius_audience_id))
        AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.APP_START)
        CMPManager(this, this).showIfNeeded()
    }

    override fun cmpFinished() {
        mainModelManager.listener = this
        mainModelManager.fetchMainModel(AppAdministrator.instance.appTarget.stationGroupId)
    }

    override fun mainModelReady() {
        AppAdministrator.instance.mainModel = mainModelManager.model
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun mainModelFailed() {
        binding.progressBar.visibility = View.GONE
        Toast.makeText(this, R.string.main_model_failed, Toast.LENGTH_LONG).show()
    }
}
