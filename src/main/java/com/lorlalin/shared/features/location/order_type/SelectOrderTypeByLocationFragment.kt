package com.lorlalin.shared.features.location.order_type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationEvent.OnCurbsideDataAddedEvent
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationEvent.OnInit
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationEvent.OnSelectOrderTypeEvent
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData.OrderTypeCallToActionFlowData
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData.SelectOrderTypeAndProceedToOrderFlowData
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData.SelectOrderTypeForResultFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.viewModelDelegate

class SelectOrderTypeByLocationFragment : BaseFragment(), CurbsideInfoDialog.CurbsideInfoListener {
    private val selectOrderTypeViewModel: SelectOrderTypeByLocationViewModel by viewModelDelegate { OrderTypeViewModelFactory() }

    private var orderTypeListView: OrderTypeListView? = null

    override fun getViewModel(): SelectOrderTypeByLocationViewModel = selectOrderTypeViewModel

    // CurbsideInfoListener
    override fun onSubmit(curbsideData: CurbsideData) {
        selectOrderTypeViewModel.handleEvent(OnCurbsideDataAddedEvent(curbsideData))
    }

    override fun onCancelled2() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_order_type_by_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar?>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener {
            requireActivity().finish()
        }

        // A missing extra yields null and fails requireNotNull below. An extra of another FlowData
        // type throws ClassCastException at this cast instead.
        val flowData = arguments?.getParcelable<FlowData>("extra_flow_data") as SelectOrderTypeByLocationFlowData?
        requireNotNull(flowData) { "Initial flowData for SelectOrderTypeByLocationFragment can't be null" }
        // OnInit must reach the view model before any selection event, because its flowData is
        // lateinit and every other event reads it.
        selectOrderTypeViewModel.handleEvent(OnInit(flowData))

        selectOrderTypeViewModel.viewState.observe(viewLifecycleOwner, this::updateStateVisibility)
        selectOrderTypeViewModel.effects.observe(viewLifecycleOwner, this::handleScreenEffect)

        // Filter

        val availableOrderTypes = when (flowData) {
            is OrderTypeCallToActionFlowData -> OrderTypeSelection.availableOrderTypes(flowData.location)
            is SelectOrderTypeAndProceedToOrderFlowData -> OrderTypeSelection.availableOrderTypes(flowData.location)
            is SelectOrderTypeForResultFlowData -> {
                val filterOrderTypes = flowData.filterOrderTypes
                // An empty filter list means no filtering, so every available order type is shown.
                // A non-empty list keeps only matching types, in their original order.
                if (filterOrderTypes.isNotEmpty()) {
                    OrderTypeSelection.availableOrderTypes(flowData.location).filter { filterOrderTypes.contains(it.toOrderType()) }
                } else OrderTypeSelection.availableOrderTypes(flowData.location)
            }
        }

        // If the view is not an OrderTypeListView, the safe cast gives null and every later list
        // call is skipped.
        orderTypeListView = view.findViewById<View>(R.id.order_type_list) as? OrderTypeListView
        orderTypeListView?.setOnOrderTypeSelectedListener { orderType ->
            if (flowData is SelectOrderTypeForResultFlowData) {
                val returnIntent =
                    Intent().putExtra(
                        "CHOSE_LOCATION_DATA_EXTRA_KEY",
                        ChosenLocationData(flowData.location, orderType.toOrderType())
                    )
                requireActivity().run {
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
                // Returning here keeps OnSelectOrderTypeEvent from also being sent after the
                // activity has finished.
                return@setOnOrderTypeSelectedListener
            }

            selectOrderTypeViewModel.handleEvent(OnSelectOrderTypeEvent(orderType))
        }

        orderTypeListView?.setOrderTypes(availableOrderTypes)

        // Null preferences count as not quick-order, so the quick-order title and description keep
        // their defaults.
        if (flowData.location.preferences?.isQuickOrder == true) {
            // The title comes from the location's QuickOrderType setting and falls back to the
            // string resource when that setting is absent.
            orderTypeListView?.setOrderTypeTitle(
                OrderTypeSelection.QuickOrder,
                flowData.location.findSettingValue(SettingName.QuickOrderType, OrderType.InRestaurantQuickOrder) ?: getString(
                    R.string.mgn_order_type_quick
                )
            )

            val duration = flowData.location.findSettingValue(SettingName.QuickOrderDuration, OrderType.InRestaurantQuickOrder)
            // The duration setting is passed as the format argument. Without it, a fixed default
            // description is used.
            val description = if (duration != null) {
                getString(R.string.mgn_order_type_selection_quick_description).format(duration)
            } else {
                getString(R.string.mgn_order_type_selection_quick_description_default)
            }
            orderTypeListView?.setOrderTypeDescription(OrderTypeSelection.QuickOrder, description)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
