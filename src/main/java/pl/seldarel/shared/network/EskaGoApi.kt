/*
 * Declares one GET of the hitList path, parsed into HitList, relative to the client's base URL.
 */
package pl.seldarel.shared.network

import pl.seldarel.shared.models.HitList
import retrofit2.Call
import retrofit2.http.GET

interface EskaGoApi {
    @GET("hitList")
    fun getHitList(): Call<HitList>
}
