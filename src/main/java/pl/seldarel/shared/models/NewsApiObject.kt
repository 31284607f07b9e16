/*
 * One page of news items, plus optional numbers for paging through further pages.
 */
package pl.seldarel.shared.models

data class NewsApiObject(val items: List<News>, val pages: Int?, val page: Int?, val next_page: Int?)
