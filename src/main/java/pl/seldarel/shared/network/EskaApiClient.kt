package pl.seldarel.shared.network

/**
 * The radio API: stations, playlists, news, what was played. Its base URL is the setting "obvelio.radioApiUrl" (see ApiHolder).
 */
object EskaApiClient {
    private val holder = ApiHolder("obvelio.radioApiUrl", "https://api.radio-host.example/", EskaApi::class.java)

    val INSTANCE: EskaApi get() = holder.get()
}
