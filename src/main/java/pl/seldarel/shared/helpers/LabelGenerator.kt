package pl.seldarel.shared.helpers

import android.os.Build

object LabelGenerator {
    private const val SITE_URL = "https://www.station.example/"

    /**
     * App name, version and Android release, e.g. "ObveLio/4.6.2 (Android 14)".
     */
    fun userAgent(): String {
        val context = AppAdministrator.instance.context
        val name = context?.applicationInfo?.loadLabel(context.packageManager)?.toString() ?: "ObveLio"
        val version = context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""
        return "$name/$version (Android ${Build.VERSION.RELEASE})"
    }

    fun referer(): String = SITE_URL

    /**
     * Seconds as "m:ss", e.g. 125 gives "2:05".
     */
    fun durationDescription(seconds: Long): String {
        val s = maxOf(seconds, 0)
        return "${s / 60}:${(s % 60).toString().padStart(2, '0')}"
    }
}
