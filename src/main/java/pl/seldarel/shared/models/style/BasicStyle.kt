package pl.seldarel.shared.models.style

/**
 * Colour resource ids of a list's cards and texts.
 */
data class BasicStyle(val backgroundColor: Int, val fontColor: Int, val secondFontColor: Int = fontColor)
