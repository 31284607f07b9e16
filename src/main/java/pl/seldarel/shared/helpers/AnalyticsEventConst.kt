/*
 * Lists the analytics events the app can report, each with a key of the form "group/action".
 * AnalyticsManager.sendEvent splits the key at "/" and sends the two parts joined by "_" as the
 * Firebase event name, so "newsy/klik" becomes "newsy_klik". Every key here holds exactly one "/".
 * A key without one would make sendEvent fail when it reads the second part.
 */
package pl.seldarel.shared.helpers

enum class AnalyticsEventConst(val key: String) {
    ERROR_PLAYER("error/player"),
    SETTINGS_BUTTON_SELECT("ustawienia/klik"),
    SETTINGS_PUSH("ustawienia/push"),
    SETTINGS_PRIVACY_POLICY("ustawienia/politykaPrywatnosci"),
    SETTINGS_COOKIES_POLICY("ustawienia/politykaCookies"),
    SETTINGS_TERM("ustawienia/regulamin"),
    SETTINGS_LICENCES("ustawienia/licencje"),
    SETTINGS_ABOUT_APP("ustawienia/oAplikacji"),
    NEWS_SELECT_ITEM("newsy/klik"),
    CONTEST_SELECT_ITEM("konkursy/klik"),
    APP_START("aplikacja/start"),
    GLOBAL_SELECT_CITY("global/wybierzMiasto"),
    PREROLL_AUDIO("reklama/pre_roll_audio"),
    PLAYER_STREAM_PLAY("playerRadio/play"),
    PLAYER_STREAM_PAUSE("playerRadio/pause"),
    PLAYER_STREAM_SWIPE("playerRadio/swipe"),
    PLAYER_STREAM_SHOW_ALL("playerRadio/coGrane"),
    PLAYER_PODCAST_PLAY("playerPodcast/play"),
    PLAYER_PODCAST_PAUSE("playerPodcast/pause"),
    PLAYER_PODCAST_SWIPE("playerPodcast/swipe"),
    PLAYER_PODCAST_SKIP_FORWARD("playerPodcast/przewinPrzod"),
    PLAYER_PODCAST_SKIP_BACKWARD("playerPodcast/przewinTyl"),
    PLAYER_PODCAST_NEXT_AUTO("playerPodcast/nastepnyAuto"),
    PLAYER_PODCAST_SHOW_ALL("playerPodcast/wszystkieOdcinki"),
    WWP_SEARCH("coByloGrane/szukaj"),
    SCREEN_NEWS("ekran/news"),
    SCREEN_RADIO("ekran/radio"),
    SCREEN_PODCAST("ekran/podcasty"),
    SCREEN_WWP("ekran/co_bylo_grane"),
    SCREEN_CONTEST("ekran/konkursy"),
    SCREEN_CONTACT("ekran/kontakt"),
    SCREEN_DMI("ekran/nie_przegap"),
    SCREEN_SETTINGS("ekran/ustawienia"),
    SCREEN_PODCASTS_LIST("ekran/lista_podcastow"),
    SCREEN_PODCASTS_GROUP("ekran/grupa_podcastu"),
}
