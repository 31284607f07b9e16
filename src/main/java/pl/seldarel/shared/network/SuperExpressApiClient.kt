package pl.seldarel.shared.network

/**
 * The API that gives the order of the apps' podcast lists. Its base URL is the setting "obvelio.podcastOrderApiUrl" (see ApiHolder).
 */
object SuperExpressApiClient {
    private val holder = ApiHolder("obvelio.podcastOrderApiUrl", "https://api.apps-host.example/", SuperExpressApi::class.java)

    val INSTANCE: SuperExpressApi get() = holder.get()
}
