/*
 * Lists the playback events the manager handles. NEW_PROGRAM registers a program or ad rather than
 * reporting an event.
 */
package pl.seldarel.shared.helpers.analitics

enum class StreamEventType {
    NEW_PROGRAM, PLAY, STOP, CLOSE, PAUSE, SEEK, COMPLETE
}
