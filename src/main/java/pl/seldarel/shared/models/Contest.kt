/*
 * Holds one contest, with a helper that cuts the publication date to its first ten characters.
 */
package pl.seldarel.shared.models

data class Contest(
    val id: String,
    val name: String,
    val publicationDate: String,
    val note_link: String,
    val image: String?,
    val rules: String?
) {
    /**
     * Throws when publicationDate has fewer than ten characters.
     */
    fun publicationDateString(): String {
        return publicationDate.substring(0, 10)
    }
}
