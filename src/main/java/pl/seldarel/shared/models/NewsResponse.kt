/*
 * Wraps one page of news under a single objects field.
 */
package pl.seldarel.shared.models

data class NewsResponse(val objects: NewsApiObject)
