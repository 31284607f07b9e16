/*
 * Wraps one page of contests with nullable paging numbers: total pages, current page and next
 * page.
 */
package pl.seldarel.shared.models

data class ContestApiObject(
    val items: List<Contest>,
    val pages: Int?,
    val page: Int?,
    val next_page: Int?
)
