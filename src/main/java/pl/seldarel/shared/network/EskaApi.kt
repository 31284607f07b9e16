package pl.seldarel.shared.network

import pl.seldarel.shared.models.MainModel
import pl.seldarel.shared.models.NewsResponse
import pl.seldarel.shared.models.Playlist
import pl.seldarel.shared.models.PodcastGroup
import pl.seldarel.shared.models.Song
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface EskaApi {
    @GET("stations/{groupId}")
    fun getMainModel(@Path("groupId") stationGroupId: Int): Call<MainModel>

    @GET("podcasts")
    fun getPodcasts(): Call<List<PodcastGroup>>

    @GET("news/{id}")
    fun getNews(@Path("id") id: Int): Call<NewsResponse>

    /**
     * Songs played on the station during the given hour (0-23) of the given day (yyyy-MM-dd).
     */
    @GET("played/{stationId}")
    fun getWasPlayed(@Path("stationId") stationId: Int, @Query("hour") hour: Int, @Query("date") date: String): Call<List<Song>>

    /**
     * Past, current and next songs of the station.
     */
    @GET("playlist/{stationId}")
    fun getPlaylist(@Path("stationId") stationId: Int): Call<Playlist>
}
