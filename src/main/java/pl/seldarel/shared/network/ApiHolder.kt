package pl.seldarel.shared.network

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import pl.seldarel.shared.helpers.LabelGenerator
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit API whose base URL is a setting: the system property [property], else [defaultUrl].
 * It is read on each access, so a run or test can point the API at another server; the API is
 * built again only when the URL changed. Callbacks run on the main thread.
 */
internal class ApiHolder<T>(private val property: String, private val defaultUrl: String, private val api: Class<T>) {
    private var built: Pair<String, T>? = null

    fun get(): T {
        val url = System.getProperty(property) ?: defaultUrl
        built?.let { if (it.first == url) return it.second }
        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        return retrofit.create(api).also { built = url to it }
    }

    companion object {
        private val okHttpClient = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().addHeader("User-Agent", LabelGenerator.userAgent()).build())
                }
                .build()
    }
}
