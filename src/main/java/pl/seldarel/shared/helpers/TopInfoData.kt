/*
 * Immutable value holding a visibility flag, texts, a URL, a background colour and an event name.
 */
package pl.seldarel.shared.helpers

data class TopInfoData(
        val show: Boolean,
        val title: String,
        val url: String,
        val accessoryButtonTitle: String,
        val backgroundColor: String,
        val firebaseEventName: String
)
