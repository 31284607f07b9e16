/*
 * Lets the user pick an hour and one of the last three days, then fetches the songs played at that
 * time on the first loaded station and lists them. Each pick stores selectedHour or selectedDate
 * and calls updateView, which refreshes both labels and starts an asynchronous request. On a 200
 * response with a body, the songs go into songsList and are copied into dataSource. The list is
 * then built once by prepareAdapter or refreshed by updateAdapter, depending on whether listView
 * is set. listView marks that first build and is cleared in onDestroyView. Analytics events mark
 * screen entry, each search and each non-empty result.
 */
package pl.obvelio.ui.what_was_played

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gemius.sdk.audience.BaseEvent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import pl.obvelio.R
import pl.obvelio.ui.MainMenuFragment
import pl.seldarel.shared.extensions.runOnUiThread
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.Song
import pl.seldarel.shared.network.EskaApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WhatWasPlayedFragment : MainMenuFragment() {

    private lateinit var myView: View
    lateinit var songsList: List<Song>
    private var viewAdapter: RecyclerView.Adapter<*>? = null
    /**
     * The adapter is given this exact list, so it is cleared and refilled rather than replaced;
     * that is how the adapter sees new songs.
     */
    private val dataSource = mutableListOf<Any>()
    /**
     * Starts at the current hour of day (0–23) and at today's date, so the first fetch covers the
     * present hour.
     */
    private var selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    private var selectedDate = Date()
    var listView: RecyclerView? = null


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        myView = inflater.inflate(R.layout.fragment_what_was_played, container, false)
        AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SCREEN_WWP)
        prepareView()
        return myView
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance().sendScreen(ScreenName.WHAT_WAS_PLAYED)
    }

    /**
     * The progress bar is hidden here so it does not stay up after the view is gone, and the list
     * of the old view is forgotten so a new view gets its own adapter.
     */
    override fun onDestroyView() {
        hideProgressBar()
        listView = null
        super.onDestroyView()
    }

    private fun getSongs(hour: Int, date: String) {
        AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.WWP_SEARCH)
        showProgressBar()
        // The list stays hidden while loading and becomes visible again only when a non-empty
        // result arrives.
        myView.findViewById<RecyclerView>(R.id.wwp_song_list).visibility = View.INVISIBLE
        // Falls back to a fixed station id when no stations are loaded
        val stationId = AppAdministrator.instance.mainModel?.stations?.first()?.id ?: 5980
        EskaApiClient.INSTANCE.getWasPlayed(stationId, hour, date).enqueue(object : Callback<List<Song>> {
            override fun onFailure(call: Call<List<Song>>, t: Throwable) {
                hideProgressBar()
            }

            override fun onResponse(call: Call<List<Song>>, response: Response<List<Song>>) {
                // Only a 200 response with a body updates the list. Other responses only end the
                // progress indicator.
                if (response.body() != null && response.code() == 200) {
                    // The list and view changes run through runOnUiThread. listView decides
                    // whether this is the first build or a refresh of the existing adapter.
                    runOnUiThread {
                        songsList = response.body()!!
                        hideProgressBar()
                        if (listView == null) {
                            prepareAdapter()
                        } else {
                            updateAdapter()
                        }
                    }
                } else {
                    hideProgressBar()
                }
            }
        })
    }

    private fun prepareDataSource() {
        dataSource.clear()
        dataSource.addAll(songsList)
    }

    private fun updateView() {
        // The hour is not zero-padded, so hour 7 shows as "7:00". updateAdapter reads this text
        // back for analytics.
        myView.findViewById<TextView>(R.id.wwp_hour_label).text = "$selectedHour:00"
        val df = SimpleDateFormat("dd.MM.yyyy", Locale.US)
        myView.findViewById<TextView>(R.id.wwp_date_label).text = df.format(selectedDate)
        // The label uses day.month.year with dots, while the request uses year-month-day. Both use
        // Locale.US, so the digits do not depend on the device locale.
        val dfApi = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val apiDate = dfApi.format(selectedDate)

        getSongs(selectedHour, apiDate)
    }

    private fun prepareView() {
        // These two calls only attach click listeners. updateView then runs the first fetch
        // straight away.
        showHourPickerDialog()
        showDatePickerDialog()
        updateView()
    }

    private fun showDatePickerDialog() {
        myView.findViewById<Button>(R.id.wwp_select_date_button).setOnClickListener{
            val builder = AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.select_day_dialog))
            val array = arrayOf("Dziś", "Wczoraj", "Przedwczoraj")
            builder.setItems(array) { dialog: DialogInterface?, which: Int ->
                val calendar = Calendar.getInstance()
                // which is 0, 1 or 2, taken from the order of the three items, giving today, one
                // day back or two days back. The current time of day is kept, and only the date
                // part is used later.
                calendar.add(Calendar.DAY_OF_MONTH, -which)
                selectedDate = calendar.time
                updateView()
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun maxHourRange(): Int {
        // For today it offers the hours up to the current one: at 14:xx it returns 15, giving
        // choices 0 to 14. Any other day gets all 24 hours, 0 to 23.
        return if (DateUtils.isToday(selectedDate.time)) Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1
        else 24
    }

    private fun showHourPickerDialog() {
        myView.findViewById<Button>(R.id.wwp_select_hour_button).setOnClickListener{
            val builder = AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.select_hour_dialog))
            // The range is worked out when the dialog opens, so it follows the date selected at
            // that moment.
            val array = IntArray(maxHourRange())
            for (i in array.indices) {
                array[i] = i
            }
            val listItems = array.map {
                "$it:00"
            }.toTypedArray()
            builder.setItems(listItems) { dialog: DialogInterface?, which: Int ->
                selectedHour = which
                updateView()
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    internal fun prepareAdapter() {
        prepareDataSource()
        // An empty result leaves the list invisible, as getSongs left it.
        if (songsList.isNotEmpty()) {
            myView.findViewById<RecyclerView>(R.id.wwp_song_list).visibility = View.VISIBLE
        }
        val recyclerView = myView.findViewById<RecyclerView>(R.id.wwp_song_list)
        viewAdapter = WhatWasPlayedAdapter(myView.context, dataSource, this)
        recyclerView.layoutManager = LinearLayoutManager(myView.context)
        recyclerView.adapter = viewAdapter
        // Set last, so later responses in getSongs take the updateAdapter path instead of building
        // a new adapter.
        listView = recyclerView
    }


    internal fun updateAdapter() {
        prepareDataSource()
        // This works because the adapter holds dataSource itself, which prepareDataSource has just
        // refilled. After a full reload the list scrolls back to the top.
        listView!!.adapter?.notifyDataSetChanged()
        listView!!.smoothScrollToPosition(0)
        if (songsList.isNotEmpty()) {
            listView?.visibility = View.VISIBLE
            // A partial pageview is tagged with the two label texts joined by an underscore, as
            // "date label_hour label". It is sent only for non-empty results.
            AnalyticsManager.getInstance().sendScreen(ScreenName.WHAT_WAS_PLAYED, "${myView.findViewById<TextView>(R.id.wwp_date_label).text}_${myView.findViewById<TextView>(R.id.wwp_hour_label).text}", BaseEvent.EventType.PARTIAL_PAGEVIEW)
        }
    }
}
