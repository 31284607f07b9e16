package pl.obvelio.ui

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import pl.obvelio.MainActivity
import pl.obvelio.MainActivityInterface
import pl.seldarel.shared.helpers.MyApplication
import pl.seldarel.shared.player.StreamPlayer

/**
 * Base of the app's tab fragments: holds the bound player and reaches the main activity's shared
 * views.
 */
open class MainMenuFragment : Fragment(), MainActivityInterface {
    var player: StreamPlayer? = null
    var backFromBackground = false
    val myApplication: MyApplication get() = requireActivity().application as MyApplication

    private val mainActivity: MainActivity? get() = activity as? MainActivity

    override fun playerBinded(player: StreamPlayer) {
        this.player = player
    }

    /**
     * Takes the player from the activity when it was bound before this fragment was created.
     */
    fun checkPlayer() {
        if (player == null) player = mainActivity?.player
    }

    fun selectMenuItem(index: Int) {
        mainActivity?.selectMenuItem(index)
    }

    fun showProgressBar() {
        mainActivity?.showProgressBar()
    }

    fun hideProgressBar() {
        mainActivity?.hideProgressBar()
    }

    fun showAdInfoBanner(text: String) {
        mainActivity?.showAdInfoBanner(text)
    }

    fun hideAdInfoBanner() {
        mainActivity?.hideAdInfoBanner()
    }

    fun radioPendingItem(): PendingIntent = openAppIntent(1)

    fun podcastPendingItem(): PendingIntent = openAppIntent(2)

    private fun openAppIntent(requestCode: Int): PendingIntent {
        val context = requireContext().applicationContext
        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
