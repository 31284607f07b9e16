/*
 * Lists the named analytics events that callers pass to the manager's sendEvent. Each constant
 * carries a slash-separated key that sendEvent splits and sends only to Firebase. Comments group
 * the constants by the app area they belong to.
 */
package pl.seldarel.shared.helpers.analitics

/**
 * Every key needs at least one "/", because sendEvent reads keyParts[1] and a key without a slash
 * would throw. The first two segments are joined with "_" to form the Firebase event name, so
 * SETTINGS_PUSH with "ustawienia/push" is logged as "ustawienia_push". Keys with the same first
 * two segments produce the same Firebase event.
 */
enum class AnalyticsEventConst(val key: String) {
    // Error
    ERROR_PLAYER("error/player"),

    // Settings
    SETTINGS_BUTTON_SELECT("ustawienia/klik"),
    SETTINGS_PUSH("ustawienia/push"),
    SETTINGS_PRIVACY_POLICY("ustawienia/politykaPrywatnosci"),
    SETTINGS_COOKIES_POLICY("ustawienia/politykaCookies"),
    SETTINGS_TERM("ustawienia/regulamin"),
    SETTINGS_LICENCES("ustawienia/licencje"),
    SETTINGS_ABOUT_APP("ustawienia/oAplikacji"),

    // News
    NEWS_SELECT_ITEM("newsy/klik"),

    // Contest
    CONTEST_SELECT_ITEM("konkursy/klik"),
    CONTEST_TERM_ITEM("konkursy/regulamin/klik"),

    // Start
    APP_START("aplikacja/start"),

    // Sonar
    APP_SONAR("aplikacja/sonar"),

    // Start global
    GLOBAL_SELECT_CITY("global/wybierzMiasto"),

    // Reklama
    GAM_PREROLL_AUDIO("reklama/pre_roll_audio"),
    GAM_ERROR("reklama/error"),
    GAM_REQUEST("reklama/request"),

    // Player Stream
    PLAYER_STREAM_PLAY("playerRadio/play"),
    PLAYER_STREAM_PAUSE("playerRadio/pause"),
    PLAYER_STREAM_SWIPE("playerRadio/swipe"),
    PLAYER_STREAM_SHOW_ALL("playerRadio/coGrane"),

    // Player Podcast
    PLAYER_PODCAST_PLAY("playerPodcast/play"),
    PLAYER_PODCAST_PAUSE("playerPodcast/pause"),
    PLAYER_PODCAST_SWIPE("playerPodcast/swipe"),
    PLAYER_PODCAST_SKIP_FORWARD("playerPodcast/przewinPrzod"),
    PLAYER_PODCAST_SKIP_BACKWARD("playerPodcast/przewinTyl"),
    PLAYER_PODCAST_NEXT_AUTO("playerPodcast/nastepnyAuto"),
    PLAYER_PODCAST_SHOW_ALL("playerPodcast/wszystkieOdcinki"),

    // Co było grane
    WWP_SEARCH("coByloGrane/szukaj"),

    // Lista miast
    SELECT_CITY("listaMiast/klik"),

    CAST_SESSION_START("cast/startSession"),

    // Screens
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
