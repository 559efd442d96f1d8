/*
 * Shows the beacons passed in the fragment arguments and forwards the one the user picks to the
 * activity-scoped LocationIdentifierViewModel. onCreateView finds the list view and wires it to
 * send selections. onViewCreated then observes the view model's loading state and renders the
 * brand name together with the beacon list.
 */
package com.lorlalin.shared.features.cpg.beacon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.viewstate.ViewState
import com.lorlalin.shared.data.ui.BeaconData
import androidx.navigation.fragment.findNavController
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierEvent
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

class RestaurantBeaconsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of this activity that asks for this view model
     * gets the same instance. The factory builds it only the first time.
     */
    private val flowViewModel: LocationIdentifierViewModel by activityViewModels<LocationIdentifierViewModel> {
        LocationIdentifierViewModelFactory()
    }

    /**
     * Null when the layout's view is not a BeaconListContract, in which case observe and render
     * are skipped.
     */
    private var beaconList: BeaconListContract? = null

    override val viewModel: BaseViewModel<*, *, *> get() = flowViewModel

    private companion object {
        const val INITIAL = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_beacon_list, container, false)

        (rootView.findViewById<View>(R.id.toolbar) as? ToolbarSimple)?.setNavigationOnClickListener {
            navigateUp()
        }

        beaconList = rootView.findViewById<View>(R.id.view_beacon_list) as? BeaconListContract
        // The picked beacon identifies the location (kind 4 of the merged access_codes/add/SwitchingObserver, moved here).
        beaconList?.observe(viewLifecycleOwner) {
            when (it) {
                null -> {}
                is BeaconListContract.BeaconListEvent.OnSelectBeaconEvent -> {
                    flowViewModel.handleEvent(LocationIdentifierEvent.OnBeaconSelectedEvent(it.beaconData))
                }
            }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so loading updates stop when the view is destroyed.
        flowViewModel.viewState.observe(viewLifecycleOwner) {
            handlePageState(it)
        }
        // A missing argument gives an empty list. This local shadows the field, hence
        // this.beaconList below.
        val beaconList = arguments?.getParcelableArrayList<BeaconData>("arg_beacons_list") ?: listOf()

        // The brand name falls back to an empty string while the view model has no state or no
        // brand yet.
        this.beaconList?.render(
            BeaconListContract.ViewState(
                flowViewModel.viewState.value?.currentBrand?.name ?: "",
                beaconList
            )
        )
    }

    private fun handlePageState(it: ViewState) {
        if (it.isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    private fun navigateUp() = findNavController().navigateUp()
}
