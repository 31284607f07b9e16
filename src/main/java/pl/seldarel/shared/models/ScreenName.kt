/*
 * Lists the app's screens as constants, each paired with a fixed lowercase, underscore-separated
 * string that is read through the screenName property.
 */
package pl.seldarel.shared.models

enum class ScreenName(val screenName: String) {
    PODCAST("podcasty"),
    NEWS("news"),
    RADIO("radio"),
    WHAT_WAS_PLAYED("co_bylo_grane"),
    SETTINGS("settings"),
    START("start"),
    CONTEST("konkursy"),
    CONTACT("kontakt"),
    LICENCES("licencje"),
    DONT_MISS_IT("nie_przegap"),
    CMP("zgody_reklamowe"),
    PODCASTS_LIST("lista_podcastow"),
    PODCASTS_GROUP("grupa_podcastu")
}
