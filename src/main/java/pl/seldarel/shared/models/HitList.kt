/*
 * Holds a hit list's id and its entries in list order.
 */
package pl.seldarel.shared.models

data class HitList(
    val id: String,
    val items: List<HitListItem>
)
