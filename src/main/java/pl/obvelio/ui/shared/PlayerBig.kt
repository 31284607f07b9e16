/*
 * Fragment that inflates the big-player layout and passes false so that the fragment manager
 * attaches the view to the container.
 */
package pl.obvelio.ui.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.obvelio.R

class PlayerBig : Fragment() {

	/**
	 * Being lateinit, reading this before it is assigned throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var titleTextView: TextView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_player_big, container, false)
	}
}
