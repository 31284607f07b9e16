package pl.obvelio

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File

/**
 * The app's start under Robolectric (README: `mvn -q test -Dtest=RunApp`): the stand-in server on
 * 127.0.0.1, the API settings pointed at it unless given with -D, the start from the launcher to
 * the main screen; prints what the screen shows and draws it to target/main-screen.png, as a phone
 * of 360x760 dp at xxhdpi shows it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xxhdpi")
class RunApp {
    @Test
    fun run() {
        val server = StandInServer().start()
        listOf("obvelio.radioApiUrl" to "/radio/", "obvelio.spreakerApiUrl" to "/spreaker/",
               "obvelio.podcastOrderApiUrl" to "/order/").forEach { (setting, path) ->
            if (System.getProperty(setting) == null) System.setProperty(setting, server.url(path))
        }
        val main = AppRunner.startApp().get()
        val root = main.window.decorView
        AppRunner.idleUntil(5_000) { AppRunner.visibleTexts(root).isNotEmpty() }
        AppRunner.idleUntil(1_500) { false }
        println("=== main screen ===")
        AppRunner.visibleTexts(root).forEach { println(it) }
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== drawn to target/main-screen.png ===")
        } catch (e: Throwable) {
            println("=== not drawn: $e ===")
        }
        server.shutdown()
    }
}
