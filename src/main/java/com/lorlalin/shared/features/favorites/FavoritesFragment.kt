/*
 * Shows the favourites list and carries out what its controller asks, such as navigation, dialogs,
 * the order summary or starting a menu flow. The view model comes from a factory bound to this
 * fragment, and the controller wraps it, lazily, with a transformer and an input provider whose
 * callback is handleOutput. onViewCreated binds the toolbar and list to the controller through
 * FavoritesViewCreatedLambda. The answers from the location picker (request 255, read in
 * onActivityResult) and from the time slot dialog (the listener callback) go back into the
 * controller as inputs, and the controller then goes on with the reorder.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.features.history.orderSummaryFlow
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.wiring.DefaultBinder
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.favorites.transformer.FavoritesTransformer
import com.lorlalin.shared.features.favorites.view.FavoriteItemView
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType

/**
 * The customer's favourite items (home's favourites button, the favourites deep link): reorder one,
 * remove one, or browse the menu of a favourite's location. A reorder that needs a location, an order
 * type or a time slot asks for it here, and the answer goes back through the controller's input.
 */
class FavoritesFragment : BaseFragment(), SelectDeliveryTimeSlotDialog.TimeSlotSelectionListener {

    /**
     * Scoped to this fragment, so it outlives view recreation; the factory is given the fragment
     * itself.
     */
    override val viewModel: FavoriteViewModel by viewModels { FavoritesViewModelFactory(this) }

    /**
     * Built on first use, and requireContext() makes that first use valid only while the fragment
     * is attached. Both onViewCreated and the result callbacks can be the first to touch it.
     */
    val controller: FavoritesControllerImpl by lazy {
        FavoritesControllerImpl(
            viewModel,
            FavoritesTransformer(resources, requireContext().theme),
            object : FavoritesInputProvider {
                // A reference to handleOutput, so every output the controller emits is handled by
                // the when below.
                override val input: (FavoritesControllerOutput) -> Unit = ::handleOutput
            }
        )
    }

    /** The location picker for a reorder with no brand location and no basket there (LocationRequiredEffect). */
    private val locationNavigator by lazy { FavoritesNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, on the shared app component.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favorites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wraps the layout's toolbar so the bind lambda can observe its events.
        val toolbarView = ToolbarView.ToolbarSimpleImpl(view.findViewById<ToolbarSimple>(R.id.toolbar))
        // The safe cast gives null when the view is missing or is not a FavoriteItemView, and the
        // lambda gets that null.
        val favoriteItemView = view.findViewById<View>(R.id.favorite_items) as? FavoriteItemView
        // The binding is tied to viewLifecycleOwner, so it ends with the view and is set up again
        // when the view is recreated.
        FavoritesViewCreatedLambda(toolbarView, viewLifecycleOwner, controller, favoriteItemView).invoke(DefaultBinder())
        // Only LocationRequiredEffect is acted on here, and any other effect is ignored by this
        // observer.
        viewModel.effects.observe(viewLifecycleOwner) {
            // Opens the location picker through the lazily built FavoritesNavigator.
            if (it == FavoritesContract.FavoritesEffect.LocationRequiredEffect) locationNavigator.navigateToLocationSelection()
        }
    }

    /**
     * Output types not listed fall to else and do nothing.
     */
    private fun handleOutput(output: FavoritesControllerOutput) {
        when (output) {
            // Both a back request and the end of loading pop this screen off the navigation stack.
            FavoritesControllerOutput.NavigateBackOutput, FavoritesControllerOutput.LoadingFinishedOutput ->
                findNavController().navigateUp()
            is FavoritesControllerOutput.OnBrowseMenuOutput ->
                OrderFlowData.create(output.location, output.orderType, output.deliveryAddressId, null)?.let {
                    // Runs only when OrderFlowData.create gives a non-null value; otherwise the
                    // browse request is dropped.
                    startActivity(SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(it))
                }
            is FavoritesControllerOutput.ShowError -> showMessageDialog(IconType.WARNING, output.message, null, null)
            is FavoritesControllerOutput.ItemAddedForReorder ->
                openOrderSummary(output.restaurantId, output.orderType, output.deliveryAddressId, output.isCurbside)
            // The location picker's order type step, for result (as the order history's reorder asks it).
            is FavoritesControllerOutput.GetOrderTypeForOrder -> router.navigateForResult(
                navigator,
                255,
                NavigationRequest(
                    SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData::class.java,
                    SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData(
                        listOf(OrderType.TakeOutOrder, OrderType.DeliveryOrder, OrderType.TimeSlotOrder, OrderType.InRestaurantQuickOrder),
                        output.location
                    )
                )
            )
            is FavoritesControllerOutput.GetDeliveryTimeSlot ->
                SelectDeliveryTimeSlotDialog.newInstance(output.locationId).show(childFragmentManager, "dlg_select_time_slot")
            is FavoritesControllerOutput.ShowItemUnavailableOnReorderOutput -> showItemUnavailableDialog(output)
            else -> Unit
        }
    }

    /**
     * Receives the answer to the order type request that handleOutput starts with code 255.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code must equal the one passed to navigateForResult, and a cancelled pick is
        // ignored.
        if (requestCode == 255 && resultCode == Activity.RESULT_OK) {
            // A missing intent or missing extra returns without giving the controller any input.
            val locationData: ChosenLocationData = data?.getParcelableExtra("CHOSE_LOCATION_DATA_EXTRA_KEY") ?: return
            // The chosen location and order type go back to the controller, which goes on with the
            // pending reorder.
            controller.input(FavoritesControllerInput.LocationChosenInput(locationData))
        }
    }

    /**
     * Called by the time slot dialog, which is shown in childFragmentManager by handleOutput.
     */
    override fun onTimeSlotSelected(timeSlotOrderData: TimeSlotOrderData) {
        // The slot goes to the controller as input, as a chosen location does.
        controller.input(FavoritesControllerInput.DeliveryTimeSlotSelectedInput(timeSlotOrderData))
    }

    /** The item is not sold at the location: its menu can be browsed instead (FavoritesLocationDialogListener). */
    private fun showItemUnavailableDialog(output: FavoritesControllerOutput.ShowItemUnavailableOnReorderOutput) {
        // The dialog is built through the application's dialog factory and shown in
        // childFragmentManager with no tag.
        SharedApplication.INSTANCE.dialogFactory.messageDialog().apply {
            params.title = TextMessage.ResourceTextMessage(R.string.mgn_item_unavailable_dialog_title, emptyList())
            params.message = TextMessage.ResourceTextMessage(R.string.mgn_item_unavailable_dialog_msg, emptyList())
            params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_location_list_btn_browse_menu, emptyList())
            params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, emptyList())
            // The listener gets this fragment and the output's location, so the browse button can
            // open that location's menu.
            params.listener = FavoritesLocationDialogListener(this@FavoritesFragment, output.location)
        }.create().show(childFragmentManager, null)
    }

    /** The reordered item is in the basket: its order summary opens, as after the order history's reorder. */
    private fun openOrderSummary(restaurantId: Int, orderType: OrderType, deliveryAddressId: Int?, isCurbsideFlow: Boolean) {
        // The restaurant, order type, delivery address and curbside flag decide which summary flow
        // is built.
        val flow = orderSummaryFlow(restaurantId, orderType, deliveryAddressId, isCurbsideFlow)
        // When orderSummaryFlow gives null, the request still names OrderSummaryFlowData's class
        // but carries no flow data.
        router.navigate(navigator, NavigationRequest(flow?.javaClass ?: OrderSummaryFlowData::class.java, flow, NavigationFlags.DefaultFlags))
    }
}
