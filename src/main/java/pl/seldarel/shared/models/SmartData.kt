/*
 * Groups seven string identifiers: site, page and format values plus their video counterparts.
 */
package pl.seldarel.shared.models

data class SmartData(
            val siteId: String,
            val pageId: String,
            val formatId: String,
            val videoNetworkId: String,
            val videoPageId: String,
            val videoSiteId: String,
            val videoFormatId: String
)
