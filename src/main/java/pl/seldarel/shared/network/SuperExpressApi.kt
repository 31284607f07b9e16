package pl.seldarel.shared.network

import pl.seldarel.shared.models.PodcastGroup
import retrofit2.Call
import retrofit2.http.GET

/**
 * The order of the apps' podcast lists.
 */
interface SuperExpressApi {
    @GET("podcasts/obvelio")
    fun getPodcasts(): Call<List<PodcastGroup>>

    @GET("podcasts/supernova")
    fun getSuperNovaPodcasts(): Call<List<PodcastGroup>>

    @GET("podcasts/vox")
    fun getVoxPodcasts(): Call<List<PodcastGroup>>
}
