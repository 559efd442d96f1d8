/*
 * Hosts the delivery-address screens: it inflates its layout, builds a router over the nested
 * navigation host, and starts that host's graph with a flow argument that selects address
 * management. The toolbar's back button hands control to the activity's back handling.
 */
package com.lorlalin.shared.features.delivery_adresses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.location.delivery.LocationDeliveryFragment
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

class DeliveryAddressesFragment : BaseFragment() {

    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    lateinit var addressesRouter: DeliveryAddressesRouter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = inflater.inflate(R.layout.fragment_delivery_addresses, container, false)
        // The router must exist before the graph is set below, because its controller lookup runs
        // on first access.
        addressesRouter = DeliveryAddressesRouter(this)

        // These become the start arguments of the graph set below, so its start destination
        // receives the management flow data.
        val flowArgs = bundleOf(
            "arg_flow_data" to LocationDeliveryFragment.LocationDeliveryFlowData.ManageDeliveryAddressesFlowData
        )
        addressesRouter.navController?.run {
            setGraph(
                navInflater.inflate(R.navigation.delivery_addresses_navigation),
                flowArgs
            )
        }

        binding.findViewById<ToolbarSimple>(R.id.toolbar)?.apply {
            setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        return binding
    }
}
