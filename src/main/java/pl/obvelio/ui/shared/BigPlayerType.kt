/*
 * Names the two kinds of content a big player shows: stream or podcast.
 */
package pl.obvelio.ui.shared

enum class BigPlayerType {
	STREAM, PODCAST
}
