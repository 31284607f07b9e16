/*
 * Reads the full screen size in pixels from the system display metrics rather than from an
 * activity window.
 */
package pl.seldarel.shared.extensions

import android.content.res.Resources

object ViewHelper {
    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }
    
    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }
}
