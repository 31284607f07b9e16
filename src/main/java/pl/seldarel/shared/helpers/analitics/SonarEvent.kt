package pl.seldarel.shared.helpers.analitics

import java.util.Date

/**
 * Measures one listening: start() when playback starts, stop() sends APP_SONAR with the seconds
 * listened. A stop without a start sends nothing.
 */
class SonarEvent {
    private var startTime: Date? = null

    fun start() {
        if (startTime == null) startTime = Date()
    }

    fun stop() {
        val start = startTime ?: return
        startTime = null
        val seconds = (Date().time - start.time) / 1000
        AnalyticsManager.instance.sendEvent(AnalyticsEventConst.APP_SONAR, param = seconds.toString())
    }
}
