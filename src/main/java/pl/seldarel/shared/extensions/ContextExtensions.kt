package pl.seldarel.shared.extensions

import android.content.Context
import androidx.core.content.ContextCompat

fun Context.colorResource(id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()
