/*
 * Builds an ordered list of podcast shows for one app in two steps. It first downloads all shows
 * from Spreaker into allShows, then fetches that app's ordered show ids and keeps the matching
 * shows in that order before passing them to showListReady. A failed shows download is retried
 * every 3 seconds, while a failed or unusable order response falls back to the ids already held or
 * to built-in ones. fetchShows must run first, since it sets the app that the later steps read.
 * Episodes are fetched separately and always reach the listener, as an empty list on failure or a
 * null body.
 */
package pl.seldarel.shared.helpers

import android.os.Handler
import android.os.Looper
import pl.seldarel.shared.models.PodcastGroup
import pl.seldarel.shared.models.spreaker.EpisodesMainResponse
import pl.seldarel.shared.models.spreaker.Show
import pl.seldarel.shared.models.spreaker.ShowsMainResponse
import pl.seldarel.shared.network.EskaApiClient
import pl.seldarel.shared.network.SpreakerApiClient
import pl.seldarel.shared.network.SuperExpressApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PodcastProvider {

    var listener: PodcastProviderListener? = null

    private var allShows: List<Show> = listOf()
    private var ids: List<Long> = listOf()
    private var shows: List<Show> = listOf()
    private lateinit var app: TimeApp

    companion object {
        val instance = PodcastProvider()
    }

    fun fetchShows(app: TimeApp) {
        this.app = app
        SpreakerApiClient.INSTANCE.getAllShows().enqueue(object : Callback<ShowsMainResponse> {
            override fun onResponse(call: Call<ShowsMainResponse>, response: Response<ShowsMainResponse>) {
                // Retrofit gives a null body for non-2xx responses; previously loaded shows are
                // then kept and the order step still runs.
                val responseData = response.body()
                if (responseData != null) {
                    allShows = responseData.response.items
                }
                fetchPodcastOrder()
            }

            override fun onFailure(call: Call<ShowsMainResponse>, t: Throwable) {
                waitAndTryDownload()
            }
        })
    }

    /**
     * A linear scan that returns the first show whose id matches, or null if none does.
     */
    fun getShowWithId(showId: Long): Show? {
        val showsCopy = allShows
        showsCopy.forEach {
            if (showId == it.showId) {
                return it
            }
        }
        return null
    }

    fun fetchEpisodes(showId: Long) {
        SpreakerApiClient.INSTANCE.getEpisodes(showId).enqueue(object : Callback<EpisodesMainResponse> {
            override fun onResponse(call: Call<EpisodesMainResponse>, response: Response<EpisodesMainResponse>) {
                val responseData = response.body()
                if (responseData != null) {
                    listener?.episodesReady(responseData.response.items)
                } else {
                    listener?.episodesReady(listOf())
                }
            }

            override fun onFailure(call: Call<EpisodesMainResponse>, t: Throwable) {
                listener?.episodesReady(listOf())
            }
        })
    }

    private fun fetchPodcastOrder() {
        // ObveLio, SuperNova and VoxFm use the SuperExpress client, each with its own call.
        when (app) {
            TimeApp.RadioEska -> EskaApiClient.INSTANCE.getPodcasts().enqueue(podcastOrderResponse)

            TimeApp.SuperNova -> SuperExpressApiClient.INSTANCE.getSuperNovaPodcasts().enqueue(podcastOrderResponse)

            TimeApp.ObveLio -> SuperExpressApiClient.INSTANCE.getPodcasts().enqueue(podcastOrderResponse)

            TimeApp.VoxFm -> SuperExpressApiClient.INSTANCE.getVoxPodcasts().enqueue(podcastOrderResponse)
        }
    }

    /**
     * Shared by all four apps. Every outcome ends in prepareList, so showListReady follows each
     * completed order call, with ids left unchanged on failure or a non-200 code.
     */
    private val podcastOrderResponse = object : Callback<List<PodcastGroup>> {

        override fun onFailure(call: Call<List<PodcastGroup>>, t: Throwable) {
            prepareList()
        }

        override fun onResponse(call: Call<List<PodcastGroup>>, response: Response<List<PodcastGroup>>) {
            val responseData = response.body()
            if (responseData != null && response.code() == 200) {
                // Groups without a show id are dropped; order and duplicates are kept.
                ids = responseData.mapNotNull { it.spreakerShowId }
                prepareList()
            } else {
                prepareList()
            }

        }
    }

    private fun prepareList() {
        prepareShowList()
        listener?.showListReady(shows)
    }


    private fun waitAndTryDownload() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            fetchShows(app)
        }, 3000)
    }

    // Built-in show ids used when no order was received from the server.
    private fun getIdsForApp() {
        when (app) {
            TimeApp.RadioEska -> ids = listOf(5024463L, 5067802L, 5024465L, 5503801L, 554305L)
            TimeApp.SuperNova -> ids = listOf(5079735L, 5083786L, 5417933L, 4917718L, 5420395L, 4902045L, 4903616L, 4912102L, 5482087L, 4902041L, 4910489L)
            TimeApp.ObveLio -> ids = listOf(4672025L, 5527485L, 5284488L, 4968074L)
            TimeApp.VoxFm -> ids = listOf(5581202L, 5002100L, 4995881L, 4991860L, 4979098L, 5317448L, 4994765L, 4995704L, 4995732L, 5425765L)
        }
    }

    private fun prepareShowList() {
        val list = mutableListOf<Show>()
        // The fallback ids apply only when ids is empty: either never set, or set from a 200
        // response whose groups had no show ids.
        if (ids.isEmpty()) {
            getIdsForApp()
        }

        // Ids absent from allShows are skipped, so ids [A, B, C] with only A and C loaded yield
        // [A, C].
        ids.forEach {
            val show = getShowWithId(it)
            if (show != null) {
                list.add(show)
            }
        }

        shows = list

    }

}
