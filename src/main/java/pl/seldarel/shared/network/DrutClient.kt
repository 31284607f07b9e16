/*
 * Provides a lazily built Retrofit service for DrutApi whose calls run through one shared OkHttp
 * client. An interceptor rebuilds each outgoing request with its own method and body, adding a
 * User-Agent header from LabelGenerator. Gson converts response bodies into the model classes.
 */
package pl.seldarel.shared.network

import okhttp3.OkHttpClient
import pl.seldarel.shared.helpers.LabelGenerator
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DrutClient {
    /**
     * Retrofit requires the base URL to end in a slash, as this one does.
     */
    private const val MAIN_BASE_URL = "https://static.content-host.example/t/"

    internal val okHttpClient = OkHttpClient.Builder()
            .addInterceptor({ chain ->
                val original = chain.request()
                val originalMethod = original.method
                val originalBody = original.body
                val request = original.newBuilder()
                        .method(originalMethod, originalBody)
                        .addHeader("User-Agent", LabelGenerator.userAgent())
                        .build()
                chain.proceed(request)
            })
            .build()

    /**
     * Built on first access and reused afterwards; Kotlin's lazy is synchronized by default.
     */
    val INSTANCE: DrutApi by lazy {
        val retrofit = Retrofit.Builder()
                .baseUrl(DrutClient.MAIN_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(DrutClient.okHttpClient)
                .build()

        retrofit.create(DrutApi::class.java)
    }
}
