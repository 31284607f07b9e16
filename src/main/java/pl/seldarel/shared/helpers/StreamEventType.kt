/*
 * Player event kinds: NEW_PROGRAM registers a program, and the others map onto Gemius player
 * events.
 */
package pl.seldarel.shared.helpers

enum class StreamEventType() {
    NEW_PROGRAM,
    PLAY,
    STOP,
    CLOSE,
    PAUSE,
    SEEK,
    COMPLETE

}
