package pl.seldarel.shared.network

import pl.seldarel.shared.models.spreaker.EpisodesMainResponse
import pl.seldarel.shared.models.spreaker.ShowsMainResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface SpreakerApi {
    @GET("shows")
    fun getAllShows(): Call<ShowsMainResponse>

    @GET("shows/{showId}/episodes")
    fun getEpisodes(@Path("showId") showId: Long): Call<EpisodesMainResponse>
}
