/*
 * Shows a frameless dialog listing the locations passed in its arguments and turns the list's
 * events into calls on a LocationPickerListener host. onCreateView inflates the layout.
 * onViewCreated reads the locations and logo flag, renders them through bindLocations and
 * subscribes to the list's events. The toolbar's navigation closes the dialog. Picking a location
 * reports it and dismisses, while info and favourite events report without closing.
 */
package locationPicker

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import app.wiring.SharedApplication

import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel

import kotlinx.coroutines.channels.AppHelpers
import theme.dialogTheme

class LocationPickerDialogFragment : BaseDialogFragment() {

    lateinit var locationList: LocationListView

    interface LocationPickerListener {
        fun onLocationSelected(location: Location)
        fun onLocationRemoved(location: Location)
        fun onLocationDetails(location: Location)
    }

    /**
     * No view model backs this dialog.
     */
    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog with the chosen
        // theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, dialogTheme(requireActivity()))
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the custom dialog so that the back key dismisses it.
        return LocationPickerDialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments give an empty list and no logo, so the list still renders.
        val locations: List<Location> = arguments?.getParcelableArrayList<Location>("arg_locations") ?: emptyList()
        val displayLogo: Boolean = arguments?.getBoolean("arg_display_logo") ?: false

        // Assigned before observe and bindLocations use it; reading this lateinit field before
        // onViewCreated throws.
        locationList = view.findViewById(R.id.location_list_view)
        bindLocations(locationList, locations, displayLogo)

        // Events go to the nearest parent fragment that is a LocationPickerListener, else to the
        // host activity when it is one; with neither they are dropped.
        locationList.observe(this) { locationUIEvent: LocationListView.ViewEvent ->
            val listener = AppHelpers.findListener(this, LocationPickerListener::class.java)
            // Only the two picking events close the dialog; the info event goes to
            // onLocationSelected and every favourite change goes to onLocationRemoved, and both
            // leave it open.
            when (locationUIEvent) {
                is LocationListView.ViewEvent.SelectLocationEvent -> {
                    listener?.onLocationDetails(locationUIEvent.location)
                    // The listener is called before dismiss, while the fragment is still attached.
                    dismiss()
                }
                // A row's tap (the list sends it as its order button's event) picks the location too.
                is LocationListView.ViewEvent.BtnLocationOrderEvent -> {
                    listener?.onLocationDetails(locationUIEvent.location)
                    dismiss()
                }
                is LocationListView.ViewEvent.ShowLocationInfoEvent -> {
                    listener?.onLocationSelected(locationUIEvent.location)
                }
                is LocationListView.ViewEvent.ChangeFavouriteEvent -> {
                    listener?.onLocationRemoved(locationUIEvent.location)
                }
                else -> {}
            }
        }

        val toolbar = view.findViewById<ToolbarSimple>(R.id.choose_location_toolbar)
        // The toolbar's back arrow closes the dialog without notifying any listener.
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
    }

    /**
     * The layout must contain location_list_view and choose_location_toolbar, which onViewCreated
     * looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_location, container, false)
    }

    /**
     * Renders the arguments' locations, and a host's updated ones: not loading, not refreshing, and nothing selected.
     */
    fun bindLocations(locationListView: LocationListView, locations: List<Location>, displayLogo: Boolean) {
        locationListView.render(
            LocationListView.LocationListViewState(
                false,
                locations,
                emptySet(),
                emptySet(),
                false,
                displayBrandLogo = displayLogo,
                highLightedLocation = null,
                customerPosition = null
            )
        )
    }

    companion object {
        const val NONE = 0
    }
}
