/*
 * Shows a list of news items fetched from the API, or a web page instead when the reply has no
 * body. onCreateView inflates the layout, logs the screen and starts the request. The Retrofit
 * callback then either stores the items and builds the RecyclerView, or shows the WebView and
 * hides the list. The progress bar goes up before the request and comes down on response, on
 * failure or when the view is destroyed. Tapping an item logs an event and opens its note_link.
 */
package pl.obvelio.ui.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.obvelio.R
import pl.obvelio.ui.MainMenuFragment
import pl.seldarel.shared.adapters.NewsAdapter
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.models.News
import pl.seldarel.shared.models.NewsResponse
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.style.BasicStyle
import pl.seldarel.shared.network.EskaApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsFragment : MainMenuFragment() {

    private lateinit var myView: View
    private var listView: RecyclerView? = null
    private var viewAdapter: RecyclerView.Adapter<*>? = null
    private var dataSource: List<News> = ArrayList()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        // myView must be assigned before downloadNews runs, because the callbacks look up the list
        // and the WebView inside it.
        myView = inflater.inflate(R.layout.fragment_news, container, false)

        AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SCREEN_NEWS)
        // The request starts every time the view is created, so coming back to this screen fetches
        // the news again.
        downloadNews()

        return myView
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance().sendScreen(ScreenName.NEWS)
    }

    override fun onDestroyView() {
        // Hides the progress bar in case the request is still pending when the view goes away.
        hideProgressBar()
        super.onDestroyView()
    }

    /********************************************************************************************************************
     * NEWS
     ********************************************************************************************************************/

    private fun downloadNews() {
        showProgressBar()

        val call = EskaApiClient.INSTANCE.getNews(5000)
        call.enqueue(object : Callback<NewsResponse> {

            override fun onResponse(
                call: Call<NewsResponse>,
                response: Response<NewsResponse>) {

                // Hidden before branching, so the progress bar comes down whichever view is shown
                // next.
                hideProgressBar()
                val model = response.body()
                // Retrofit gives a null body for non-2xx replies as well as for empty ones, so an
                // error status also leads to the web page.
                if (model != null) {
                    dataSource = model.objects.items
                    prepareView()
                } else {
                    showWebView()
                }
            }

            override fun onFailure(
                call: Call<NewsResponse>,
                t: Throwable) {

                // Only the progress bar is hidden here; neither the list nor the web page is made
                // visible.
                hideProgressBar()
            }
        })
    }

    private fun showWebView() {
        myView.findViewById<WebView>(R.id.news_webView).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient makes links open inside this WebView instead of being handed
            // to an outside browser.
            webViewClient = WebViewClient()
            loadUrl("https://www.station.example/radar/")
            visibility = View.VISIBLE
        }
        myView.findViewById<RecyclerView>(R.id.newsListView).setVisibility(View.GONE)
    }

    private fun prepareView() {
        myView.findViewById<RecyclerView>(R.id.newsListView).setVisibility(View.VISIBLE)
        listView = myView.findViewById(R.id.newsListView)
        val adapter = NewsAdapter(myView.context, dataSource, BasicStyle(R.color.black, R.color.white, R.color.white)).apply {
            this.onItemClick = { item ->
                AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.NEWS_SELECT_ITEM)
                openUrl(item.note_link)
            }
        }
        viewAdapter = adapter
        listView!!.layoutManager = LinearLayoutManager(myView.context)
        listView!!.adapter = viewAdapter
    }
}
