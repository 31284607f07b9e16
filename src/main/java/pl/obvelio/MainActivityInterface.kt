/*
 * Declares one callback that hands a StreamPlayer to the implementing class.
 */
package pl.obvelio

import pl.seldarel.shared.player.StreamPlayer

interface MainActivityInterface {
    fun playerBinded(player: StreamPlayer)
}
