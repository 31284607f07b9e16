/*
 * Small helpers for strings, times, fragments and sizes. They fill size placeholders in text, make
 * names suitable for Gemius, and turn Unix seconds into date and time text. They also parse
 * ISO-style timestamps, run code on a fragment's UI thread and convert dp to pixels.
 */
package pl.seldarel.shared.helpers

import android.content.res.Resources

import androidx.fragment.app.Fragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * For example, "[WIDTH]x[HEIGHT]" with 300 and 250 gives "300x250".
 */
fun String.changePlaceholders(width: Int, height: Int): String {
    return this
        .replace("[WIDTH]", width.toString())
        .replace("[HEIGHT]", height.toString())
}

/**
 * For example, "My Station" becomes "my_station", lowercased with the device's default locale.
 */
fun String.escapeNameForGemius(): String {
    return this
        .replace(" ", "_")
        .lowercase(Locale.getDefault())
}

/**
 * Takes Unix seconds and formats them in the default time zone; for example, 0 prints as
 * 1970-01-01 in UTC.
 */
fun Long.toDateString(): String {
    val date = Date(this * 1000)
    val formatter = SimpleDateFormat("yyyy-MM-dd")
    return formatter.format(date)
}

fun Long.toHourString(): String {
    val date = Date(this * 1000)
    // "HH" is the 24-hour clock, so 13:05:00 prints as 13:05:00.
    val formatter = SimpleDateFormat("HH:mm:ss")
    return formatter.format(date)
}

/**
 * The "Z" pattern expects a numeric zone such as +0100. Text that fails to parse gives null
 * instead of throwing.
 */
fun String.toDate(): Date? {
    return try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").let { formatter ->
            formatter.parse(this)
        }
    } catch (_: Exception) {
        null
    }
}

/**
 * Does nothing when the fragment is null or not attached to an activity.
 */
fun Fragment?.runOnUiThread(action: () -> Unit) {
    val activity = this?.activity ?: return
    activity.runOnUiThread(action)
}

/**
 * Converts dp to pixels, rounding half up. For example, 10 at density 2.625 gives 26.25 + 0.5,
 * which becomes 26.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
