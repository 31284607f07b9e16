/*
 * Declares one GET of music_stations.json, parsed into MainModel, relative to the client's base
 * URL.
 */
package pl.seldarel.shared.network

import pl.seldarel.shared.models.MainModel
import retrofit2.Call
import retrofit2.http.GET

interface DrutApi {

    @GET("music_stations.json")
    fun getMain(): Call<MainModel>
}
