/*
 * Screen that lists the order types a location offers, filtered by the flow data in its arguments,
 * and acts on the user's choice. It forwards init and selection events to the view model and
 * observes its view state to toggle loading. It turns the view model's effects into dialogs or
 * navigation. For-result flows skip the view model and finish the activity with the chosen
 * location and order type. As the curbside info dialog's listener, it passes submitted curbside
 * data back to the view model as an event.
 */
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
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.viewModelDelegate

class SelectOrderTypeByLocationFragment : BaseFragment(), CurbsideInfoDialog.CurbsideInfoListener {
    private val selectOrderTypeViewModel: SelectOrderTypeByLocationViewModel by viewModelDelegate { OrderTypeViewModelFactory() }

    /**
     * Stays null if the view found by id does not implement OrderTypeListView, and then every list
     * call below is skipped.
     */
    private var orderTypeListView: OrderTypeListView? = null

    /**
     * Gives BaseFragment the same instance that the delegate above created.
     */
    override val viewModel: SelectOrderTypeByLocationViewModel get() = selectOrderTypeViewModel

    // CurbsideInfoListener
    override fun onSubmit(curbsideData: CurbsideData) {
        // The view model ignores the submitted data itself and goes straight to the curbside order
        // flow.
        selectOrderTypeViewModel.handleEvent(OnCurbsideDataAddedEvent(curbsideData))
    }

    /**
     * Cancelling the dialog leaves the user on the order type list.
     */
    override fun onCancelled2() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_select_order_type_by_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar?>(R.id.toolbar)
        // The toolbar is optional, and its back action closes the whole activity.
        toolbar?.setNavigationOnClickListener {
            requireActivity().finish()
        }

        // A missing bundle or key yields null, which requireNotNull turns into
        // IllegalArgumentException. A FlowData of another subtype throws ClassCastException.
        val flowData = arguments?.getParcelable<FlowData>("extra_flow_data") as SelectOrderTypeByLocationFlowData?
        requireNotNull(flowData) { "Initial flowData for SelectOrderTypeByLocationFragment can't be null" }
        // OnInit goes first so the view model holds the flow data before any selection can need
        // the location.
        selectOrderTypeViewModel.handleEvent(OnInit(flowData))

        // Both observers are bound to the view's lifecycle owner rather than the fragment's.
        selectOrderTypeViewModel.viewState.observe(viewLifecycleOwner, this::updateStateVisibility)
        selectOrderTypeViewModel.effects.observe(viewLifecycleOwner, this::handleScreenEffect)

        // Filter

        val availableOrderTypes = when (flowData) {
            is OrderTypeCallToActionFlowData -> {
                // An empty filter keeps every available type. Otherwise a row stays only if its
                // toOrderType() is in the filter; for example, a filter holding one order type
                // leaves just the rows mapping to it.
                val filterOrderTypes = flowData.filterOrderTypes
                OrderTypeSelection.availableOrderTypes(flowData.location)
                    .filter { filterOrderTypes.isEmpty() || filterOrderTypes.contains(it.toOrderType()) }
            }
            is SelectOrderTypeAndProceedToOrderFlowData -> OrderTypeSelection.availableOrderTypes(flowData.location)
            is SelectOrderTypeForResultFlowData -> {
                val filterOrderTypes = flowData.filterOrderTypes
                // Same rule as the call-to-action branch, where an empty filter means no
                // filtering.
                if (filterOrderTypes.isNotEmpty()) {
                    OrderTypeSelection.availableOrderTypes(flowData.location).filter { filterOrderTypes.contains(it.toOrderType()) }
                } else OrderTypeSelection.availableOrderTypes(flowData.location)
            }
        }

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
                return@setOnOrderTypeSelectedListener
            }

            // Other flows let the view model choose between the curbside check, pay at counter and
            // plain navigation.
            selectOrderTypeViewModel.handleEvent(OnSelectOrderTypeEvent(orderType))
        }

        orderTypeListView?.setOrderTypes(availableOrderTypes)

        // Runs only when preferences exist and isQuickOrder() is true; null preferences skip the
        // quick-order relabelling.
        if (flowData.location.preferences?.isQuickOrder() == true) {
            // The title comes from the QuickOrderType setting for InRestaurantQuickOrder, with the
            // string resource as the fallback when that setting is absent.
            orderTypeListView?.setOrderTypeTitle(
                OrderTypeSelection.QuickOrder,
                flowData.location.findSettingValue(SettingName.QuickOrderType, OrderType.InRestaurantQuickOrder) ?: getString(
                    R.string.mgn_order_type_quick
                )
            )

            val duration = flowData.location.findSettingValue(SettingName.QuickOrderDuration, OrderType.InRestaurantQuickOrder)
            // When a duration setting exists, it fills the placeholder of the quick description
            // string. Otherwise the default description without a duration is shown.
            val description = if (duration != null) {
                getString(R.string.mgn_order_type_selection_quick_description).format(duration)
            } else {
                getString(R.string.mgn_order_type_selection_quick_description_default)
            }
            orderTypeListView?.setOrderTypeDescription(OrderTypeSelection.QuickOrder, description)
        }
    }

    private fun updateStateVisibility(state: ViewState) {
        // isLoading is true only while the view model has a Loading result, and Success or Error
        // clears it.
        if (state.isLoading) showLoading() else hideLoading()
    }

    private fun handleScreenEffect(t: SelectOrderTypeEffect?) {
        // This cast fails when the arguments hold no SelectOrderTypeByLocationFlowData, even for
        // effects that never read fd.
        val fd = arguments?.getParcelable<FlowData>("extra_flow_data") as SelectOrderTypeByLocationFlowData
        // A null effect is ignored.
        t?.let {
            when(it){
                is SelectOrderTypeEffect.ErrorEffect -> {
                    // The error dialog is shown only while a context is attached, because the
                    // message text is resolved from it.
                    context?.let { context ->
                        it.message.resolveString(context).let { message ->
                            showMessageDialog(IconType.WARNING, message,
                                getString(R.string.mgn_label_ok), null)
                        }
                    }
                }
                SelectOrderTypeEffect.ConnectionErrorEffect -> {
                    showNoInternetDialog()
                }
                is SelectOrderTypeEffect.NavigateToOrderEffect -> {
                    // The runtime class of the effect's flow data selects the destination.
                    router.navigate(
                        delegate = navigator,
                        request = NavigationRequest(
                            it.flowData?.javaClass ?: FlowData::class.java,
                            flowData = it.flowData,
                            flags = NavigationFlags.DefaultFlags
                        )
                    )
                }
                // Opens the curbside info dialog for this restaurant with no curbside data filled
                // in. A submit from that dialog comes back through onSubmit.
                SelectOrderTypeEffect.NoCurbsideDataEffect -> {
                    val data = null
                    val id = fd.location.id
                    val args = Bundle().apply {
                        putParcelable("curbside_data", data)
                        putInt("restaurant_id", id)
                    }
                    CurbsideInfoDialog().apply {
                        arguments = args
                    }.show(childFragmentManager, "CurbsideInfoDialog")
                }
                SelectOrderTypeEffect.PayAtCounterEffect -> {
                    // Pay at counter opens MobilePayFragment in the child fragment manager instead
                    // of navigating.
                    MobilePayFragment()
                        .show(childFragmentManager, "CurbsideInfoDialog")
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
