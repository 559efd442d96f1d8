/*
 * Shows a title and a location name in an inflated layout and turns taps on its wrapper into an
 * OnShowChangeLocation event on output, which callers receive by registering through observe.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData

class MenuChangeLocationViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), ChangeLocationView {

    /**
     * Lazy so that the lookups happen after init has inflated the layout, not while the fields are
     * being set up.
     */
    private val titleTextView: TextView? by lazy { findViewById(R.id.menu_change_location_title) }
    private val locationNameView: TextView? by lazy { findViewById(R.id.menu_change_location_name) }
    private val wrpChangeLocationView: View? by lazy { findViewById(R.id.wrp_menu_change_location) }

    val output = SingleEventLiveData<ChangeLocationView.ChangeLocationEvent>()

    override fun render(state: ChangeLocationView.ChangeLocationState) {
        with(state) {
            title?.apply {  titleTextView?.setText(this)}
            // The name is trimmed and set even when null, which clears the text, whereas a null
            // title leaves the old title in place.
            with(location?.name?.trim()) {

                locationNameView?.setText(this)
            }

        }


    }

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<ChangeLocationView.ChangeLocationEvent>
    ) {
        output.observe(owner, observer)
    }




    init {
        inflate(context, R.layout.view_menu_change_location, this)

        // Setting the value from the click callback keeps it on the main thread, as LiveData
        // requires.
        wrpChangeLocationView?.setOnClickListener {
            output += ChangeLocationView.ChangeLocationEvent.OnShowChangeLocation
        }
    }
}

// A click posts its event.
private operator fun <T> SingleEventLiveData<T>.plusAssign(event: T) { value = event }
