package pl.seldarel.shared.network

/**
 * The Spreaker API: shows and their episodes. Its base URL is the setting "obvelio.spreakerApiUrl" (see ApiHolder).
 */
object SpreakerApiClient {
    private val holder = ApiHolder("obvelio.spreakerApiUrl", "https://api.podcast-host.example/v2/", SpreakerApi::class.java)

    val INSTANCE: SpreakerApi get() = holder.get()
}
