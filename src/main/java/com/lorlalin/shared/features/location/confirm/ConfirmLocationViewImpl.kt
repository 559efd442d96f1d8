/*
 * A ConstraintLayout that inflates the confirm-location layout and shows one location on an
 * embedded map, with its name in a text view. Button clicks and the map's loaded event become
 * Events on the output live data, which observe connects to the caller's observer. Map moves
 * arrive through input and are passed to the map's own input. setFragmentManager is where the map
 * gets attached.
 */
package com.lorlalin.shared.features.location.confirm

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.help.contact.SwitchObserver
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import com.lorlalin.shared.util.CoroutineUtils
import com.lorlalin.shared.util.SingleEventLiveData

class ConfirmLocationViewImpl
constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), ConfirmLocationView {

    // The fragment's effect handler sends map moves here.
    override val input: Function1<ConfirmLocationView.ViewInput, Unit> = ::handleInputEvents

    // Written by the two button listeners and by the map forwarding set up in observe.
    val output: SingleEventLiveData<ConfirmLocationView.Event> = SingleEventLiveData()

    // Nullable because findViewById finds nothing if the layout lacks an id; each use checks for
    // null.
    private val mapView: LocationMapView?
    private val locationNameView: TextView?

    init {
        // Inflate the layout.
        inflate(context, R.layout.view_confirm_location, this)

        // Get the Views.
        mapView = findViewById<View>(R.id.location_map_view) as? LocationMapView
        locationNameView = findViewById(R.id.location_name)

        val btnFind: View? = findViewById(R.id.btn_find_location)
        val btnConfirm: View? = findViewById(R.id.btn_confirm_location)

        // Bind listeners to the Views.
        btnFind?.setOnClickListener { output.value = ConfirmLocationView.Event.FindClicked }
        btnConfirm?.setOnClickListener { output.value = ConfirmLocationView.Event.ConfirmClicked }
    }

    override fun setFragmentManager(fragmentManager: FragmentManager) {
        mapView?.attachMap(fragmentManager)
    }

    override fun render(state: ConfirmLocationView.ViewState) {
        val location = state.location
        // The single location is wrapped in a list for the map state, and the other fields are
        // passed as null.
        mapView?.render(LocationMapView.MapViewState(CoroutineUtils.wrapInList(location), null, null, state.isMapReady, null, null))
        locationNameView?.text = location.name
    }

    // Each call adds another observer both to output and to the map's output, so call it once per
    // lifecycle owner.
    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<ConfirmLocationView.Event>) {
        output.observe(lifecycleOwner, observer)

        // Only the map's loaded event is forwarded, as MapReady; every other map output is
        // dropped.
        mapView?.output?.observe(lifecycleOwner, SwitchObserver(4, { output: LocationMapView.ControllerEvent ->
            if (output == LocationMapView.ControllerEvent.MapLoadedEvent) {
                // this.output is the view's live data, since the lambda parameter named output
                // shadows it.
                this.output.value = ConfirmLocationView.Event.MapReady
            }
        }))
    }

    private fun handleInputEvents(input: ConfirmLocationView.ViewInput) {
        // The only input is a map move, passed on to the map with the same target and zoom.
        when (input) {
            is ConfirmLocationView.ViewInput.MoveMapInputEvent -> mapView?.input?.invoke(LocationMapView.MapViewEvent.MoveMapInputEvent(input.to, input.zoom))
        }
    }
}
