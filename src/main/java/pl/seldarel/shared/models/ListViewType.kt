/*
 * Four row kinds for list views: header, item, banner and footer.
 */
package pl.seldarel.shared.models

enum class ListViewType {HEADER, ITEM, BANNER, FOOTER}
