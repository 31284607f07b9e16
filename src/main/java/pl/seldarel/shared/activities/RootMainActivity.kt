package pl.seldarel.shared.activities

import androidx.appcompat.app.AppCompatActivity
import pl.seldarel.shared.player.CastManager

/**
 * Base of the app's main activity: holds the cast manager that the player reaches through it.
 */
open class RootMainActivity : AppCompatActivity() {
    var castManager: CastManager? = null
}
