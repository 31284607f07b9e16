/*
 * Holds one news item; publicationDateString keeps the date's first ten characters and throws if
 * the date is shorter.
 */
package pl.seldarel.shared.models

data class News(
    val id: String,
    val name: String,
    val publicationDate: String,
    val note_link: String,
    val image: String?
) {
    fun publicationDateString(): String {
        return publicationDate.substring(0, 10)
    }
}
