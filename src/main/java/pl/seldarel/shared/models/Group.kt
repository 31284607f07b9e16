/*
 * Holds a group whose items are plain strings and whose substations stay mutable and nullable.
 */
package pl.seldarel.shared.models

data class Group(
    val id: String,
    val name: String,
    val image: String,
    val items: List<String>,
    var substations: List<Station>?
)
