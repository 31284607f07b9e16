package pl.seldarel.shared.helpers.analitics

/**
 * An ad as the analytics see it; duration in seconds.
 */
data class AdInfo(val id: String, val name: String, val duration: Double)
