package pl.obvelio

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.seldarel.shared.player.AudioService
import pl.seldarel.shared.player.GamService
import java.time.Duration

/**
 * Starts the app under Robolectric as a device would: does the host's part that Robolectric
 * leaves out, launches the launcher activity and follows the start to the main screen.
 */
object AppRunner {

    /**
     * Runs the main looper one task at a time while other threads (OkHttp, ExoPlayer) work, until
     * [done] holds or [millis] pass. It stops right after the task that made [done] true, so a
     * passing state (ExoPlayer's PLAYING under Robolectric) is still there when it returns.
     */
    fun idleUntil(millis: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            if (!looper.isIdle) {
                looper.runOneTask()
            } else {
                looper.idleFor(Duration.ofMillis(10))
                Thread.sleep(5)
            }
        }
        return done()
    }

    /**
     * Picasso's content provider, and the services the app binds: Robolectric starts neither.
     */
    fun prepareHost() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val audio = Robolectric.buildService(AudioService::class.java).create().get()
        val gam = Robolectric.buildService(GamService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, AudioService::class.java), ComponentName(app, AudioService::class.java), audio.onBind(null))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, GamService::class.java), ComponentName(app, GamService::class.java), gam.onBind(null))
    }

    /**
     * Launches SplashActivity and returns the main screen that the start opens.
     */
    fun startApp(): ActivityController<MainActivity> {
        prepareHost()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        check(idleUntil { next = shadowOf(app).nextStartedActivity; next != null }) { "the start did not open the main screen" }
        check(next!!.component?.className == MainActivity::class.java.name) { "the start opened $next" }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        idleUntil(2_000) { main.get().player != null }
        return main
    }

    /**
     * The texts of the visible TextViews (buttons included) under [view], in layout order.
     */
    fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    }
}
