// Stand-in for navigation-runtime-ktx's View.findNavController() (the ktx artifact is not served here).
package androidx.navigation

import android.view.View

fun View.findNavController(): NavController = Navigation.findNavController(this)
