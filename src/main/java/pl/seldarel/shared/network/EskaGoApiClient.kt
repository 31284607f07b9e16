/*
 * Exposes a lazily created Retrofit service for EskaGoApi that shares one OkHttp client. Every
 * request passes an interceptor that copies its method and body into a new request carrying a
 * User-Agent header from LabelGenerator. Gson maps each JSON response to HitList.
 */
package pl.seldarel.shared.network

import okhttp3.OkHttpClient
import pl.seldarel.shared.helpers.LabelGenerator
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object EskaGoApiClient {
    private const val MAIN_BASE_URL = "https://www.music-portal.example/jsonapi/"

    internal val okHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val original = chain.request()
                val originalMethod = original.method
                val originalBody = original.body
                // addHeader appends rather than replaces, so a User-Agent already set on the
                // request is kept alongside this one.
                val request = original.newBuilder()
                        .method(originalMethod, originalBody)
                        .addHeader("User-Agent", LabelGenerator.userAgent())
                        .build()
                chain.proceed(request)
            }
            .build()

    val INSTANCE: EskaGoApi by lazy {
        val retrofit = Retrofit.Builder()
                .baseUrl(MAIN_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()

        retrofit.create(EskaGoApi::class.java)
    }
}
