/*
 * Holds one podcast episode's data and derives display text and space-stripped name variants from
 * its title and length.
 */
package pl.seldarel.shared.models

import java.util.Date

data class Podcast(
        val cover: String,
        val id: Int,
        val length: Int,
        val public_date: Date,
        val streamUrl: String,
        val subtitle: String?,
        val title: String
) {
    var offset: Int = 0

    fun durationDescription() : String{
        val minutes = length / 60
        val seconds = length % 60

        // Pads single-digit seconds with a zero, so a length of 125 gives "Czas trwania: 2:05".
        return if (seconds < 10) {
            "Czas trwania: $minutes:0$seconds"
        } else {
            "Czas trwania: $minutes:$seconds"
        }
    }

    fun escapedNameForGemius() : String = title.replace(" ", "_")

    fun escapedName() : String{
        // Strips spaces and the listed punctuation, so "Hit: No. 1!" becomes "HitNo1".
        return title.replace(" ", "")
                .replace(":", "")
                .replace("-", "")
                .replace(".", "")
                .replace("!", "")
                .replace(",", "")
    }
}
