/*
 * Downloads the main model for a station group through the Eska API client and reports the result
 * to a listener. Every failure path (network error, a non-200 code, or an exception while reading
 * the body) leads to a delayed retry, which calls fetchMainModel again with the stored group id.
 * tryFetchCounter counts those retries and is cleared on success or after the final one.
 */
package pl.seldarel.shared.helpers

import android.os.Handler
import android.os.Looper
import pl.seldarel.shared.models.MainModel
import pl.seldarel.shared.network.EskaApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainModelManager {

    var model: MainModel? = null
    var listener: MainModelManagerListener? = null
    private var stationGroupId: Int = 0
    private val fetchMaxTryNumber: Int = 3
    private var tryFetchCounter = 0


    fun fetchMainModel(stationGroupId: Int) {
        this.stationGroupId = stationGroupId
        val call = EskaApiClient.INSTANCE.getMainModel(stationGroupId)

        call.enqueue(object : Callback<MainModel> {
            override fun onFailure(call: Call<MainModel>, t: Throwable) {
                waitAndTryAgainDownloadMainApi()
            }

            override fun onResponse(call: Call<MainModel>, response: Response<MainModel>) {
                // Only 200 counts as success; any other code, even another 2xx, is retried.
                if (response.code() == 200) {
                    try {
                        model = response.body()
                        // A null body makes the !! throw, and the catch turns that into a retry.
                        model!!.rawStations = model!!.stations.toMutableList()
                        tryFetchCounter = 0
                        listener?.mainModelReady()
                    } catch (e: Exception) {
                        waitAndTryAgainDownloadMainApi()
                    }
                } else {
                    waitAndTryAgainDownloadMainApi()
                }
            }
        })


    }

    // Retries the download after a delay; after the last attempt the counter resets and the listener is told it failed.
    private fun waitAndTryAgainDownloadMainApi() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
                {
                    // The counter starts at 0, so up to three retries follow the first call,
                    // giving four failed attempts in total before mainModelFailed.
                    if (tryFetchCounter < fetchMaxTryNumber) {
                        tryFetchCounter++
                        fetchMainModel(stationGroupId)
                    } else {
                        tryFetchCounter = 0
                        listener?.mainModelFailed()
                    }
                }, 4000
        )
    }
}
