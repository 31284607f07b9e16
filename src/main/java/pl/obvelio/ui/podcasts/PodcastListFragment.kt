/*
 * Shows the list of podcast shows supplied by the shared PodcastProvider through the
 * PodcastProviderListener callback. onCreateView registers this fragment as the provider's
 * listener, then asks for the shows. showListReady hides the progress bar, stores the list and
 * builds the RecyclerView with PodcastListAdapter. Tapping a show navigates to the podcast group
 * screen with the show id in a Bundle. onDestroyView drops the registration only if this fragment
 * still holds it.
 */
package pl.obvelio.ui.podcasts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pl.obvelio.R
import pl.obvelio.ui.MainMenuFragment
import pl.seldarel.shared.adapters.PodcastListAdapter
import pl.seldarel.shared.helpers.PodcastProvider
import pl.seldarel.shared.helpers.PodcastProviderListener
import pl.seldarel.shared.helpers.TimeApp
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.spreaker.Show
import pl.seldarel.shared.models.style.BasicStyle

class PodcastListFragment : MainMenuFragment(), PodcastProviderListener {

    private lateinit var myView: View
    private var listView: RecyclerView? = null
    private var viewAdapter: RecyclerView.Adapter<*>? = null
    /**
     * One shared instance whose listener property holds a single listener, so whichever screen set
     * it last receives showListReady.
     */
    private val provider = PodcastProvider.instance
    private var dataSource: List<Show> = emptyList()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {

        myView = inflater.inflate(R.layout.fragment_podcasts_list, container, false)

        AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SCREEN_PODCASTS_LIST)
        // Set before fetchShows so a result delivered right after the request still reaches this
        // fragment.
        provider.listener = this
        downloadPodcasts()

        return myView
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance().sendScreen(ScreenName.PODCASTS_LIST)
    }

    /**
     * Hides the progress bar from downloadPodcasts in case no list has arrived yet, and stops
     * taking the provider's results unless another screen took them over.
     */
    override fun onDestroyView() {
        hideProgressBar()
        // The identity check keeps a listener set later by another screen from being cleared.
        if (provider.listener === this) provider.listener = null
        super.onDestroyView()
    }

    /********************************************************************************************************************
     * Podcasts
     ********************************************************************************************************************/

    private fun downloadPodcasts() {

        showProgressBar()
        provider.fetchShows(TimeApp.ObveLio)
    }

    private fun prepareView() {
        // The list view is looked up again on each call, from the view inflated in onCreateView.
        listView = myView.findViewById(R.id.podcastListView)
        val style = BasicStyle(R.color.black, R.color.white)
         val adapter = PodcastListAdapter(myView.context, dataSource, style).apply {
            // The tapped show's id travels as a Long under the key "showId" with the navigation
            // action to the group screen.
            onItemClick = {
                val bundle = Bundle()
                bundle.putLong("showId", it.showId)
                listView!!.findNavController().navigate(
                    R.id.action_navigation_podcasts_to_navigation_podcasts_group,
                    bundle
                )
            }
        }
        viewAdapter = adapter
        listView!!.layoutManager = LinearLayoutManager(myView.context)
        listView!!.adapter = viewAdapter
    }

    //MARK: Delegates
    override fun showListReady(list: List<Show>) {
        // Runs each time the provider delivers a list, and each call builds a fresh adapter from
        // that list.
        hideProgressBar()
        dataSource = list
        prepareView()
    }

}
