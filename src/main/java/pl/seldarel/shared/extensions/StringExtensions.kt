/*
 * Extension helpers that format Unix-second timestamps and parse date strings with a Polish-locale
 * SimpleDateFormat, rewrite names to lowercase underscore form, post work to a fragment's activity
 * UI thread, and convert dp to pixels using the system display density.
 */
package pl.seldarel.shared.extensions

import android.content.res.Resources
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each space becomes an underscore before lowercasing, so "Top Hits" gives "top_hits".
 */
fun String.escapeNameForGemius(): String {
    return this.replace(" ", "_").lowercase(Locale.ROOT)
}

fun Long.toDateString(): String {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale("pl", "PL"))
    // The receiver is in seconds, so multiplying by 1000 gives the milliseconds Date expects;
    // 86400 formats as 1970-01-02 when the default time zone is UTC.
    val date = Date(this * 1000)
    return dateFormat.format(date)
}

fun Long.toHourString(): String {
    val dateFormat = SimpleDateFormat("HH:mm:ss", Locale("pl", "PL"))
    val date = Date(this * 1000)
    return dateFormat.format(date)
}

fun String.toDate(): Date? {
    var result: Date? = null
    try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale("pl", "PL"))
        // Any parse exception is swallowed, leaving the result null.
        result = dateFormat.parse(this)
    } catch (ex: Exception) {

    }
    return result
}

fun Fragment?.runOnUiThread(action: () -> Unit) {
    this ?: return
    activity?.runOnUiThread(action)
}

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
