/*
 * Pairs each event constant with a path string; PLAYLIST and PODCASTS end in a slash, while RADIO
 * and the settings paths do not.
 */
package pl.seldarel.shared.models

enum class EventName(val eventName: String) {
    RADIO("/radio"),
    PLAYLIST("/playlista/"),
    PODCASTS("/podcasty/"),
    SETTINGS_PUSH("/ustawienia/push"),
    /**
     * This path contains a non-ASCII letter, unlike the other paths.
     */
    SETTINGS_POLICY("/ustawienia/polityka_prywatności"),
    SETTINGS_COOKIES("/ustawienia/polityka_cookies"),
    SETTINGS_TERM("/ustawienia/regulamin"),
    SETTINGS_LICENSES("/ustawienia/licencje"),
    SETTINGS_ABOUT_APP("/ustawienia/o_aplikacji"),
}
