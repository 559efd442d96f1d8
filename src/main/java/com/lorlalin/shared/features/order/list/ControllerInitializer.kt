/*
 * Builds the list controller for MenuItemListFragment, passing in the fragment's view model as its
 * store, the activity view model as its banner store, the fragment's popular-item mapper and a
 * price formatter taken from the fragment's context. Effects that the controller emits reach the
 * flow listener's listOutput, which turns them into dialogs shown from the routing manager's
 * fragment or from the fragment itself. Effects it does not match go on to the fragment's
 * outputProvider. Dialog callbacks send input back into the controller through BackEventSender,
 * DismissEventSender and MessageDialogListener.
 */
package com.lorlalin.shared.features.order.list

import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lorlalin.shared.features.order.list.OrderListContract.OrderListEffect
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import androidx.core.os.bundleOf
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.priceFormatterFor
import app.wiring.SharedApplication

/**
 * Creates the fragment's list controller and handles the controller's outputs.
 * Outputs that are not handled here are passed on to the fragment's output provider.
 */
class ControllerInitializer(
    private val fragment: MenuItemListFragment
) : () -> MenuItemListControllerImpl {

    /**
     * Each call builds a new controller with its own flow listener. The fragment must be attached
     * at that point, because requireContext is called for the number formatter and throws
     * otherwise.
     */
    override fun invoke(): MenuItemListControllerImpl =
        MenuItemListControllerImpl(
            fragment = fragment,
            store = fragment.viewModel,
            bannerStore = fragment.activityViewModel,
            popularItemUiModelMapper = fragment.popularItemUiModelMapper,
            flowListener = object : OrderListContract.FlowListener {
                // Runs with the fragment as receiver, so requireContext, childFragmentManager and
                // outputProvider below resolve against the fragment.
                override val listOutput: (OrderListEffect) -> Unit = { effect ->
                    with(fragment) {
                        // Seven effects are handled here, and every other effect reaches the else
                        // branch.
                        when (effect) {
                            is OrderListEffect.NavigateToAddCurbsideDataEffect -> {
                                val router = fragment.routingManager
                                val bundle = Bundle()
                                // An explicit null is stored under curbside_data next to the
                                // restaurant id, so the dialog gets only the id.
                                bundle.putParcelable("curbside_data", null)
                                bundle.putInt("restaurant_id", effect.restaurantId)
                                val dialog = CurbsideInfoDialog()
                                dialog.arguments = bundle
                                // Shown in the child manager of the routing manager's fragment
                                // rather than this fragment's, so the dialog belongs to that
                                // fragment.
                                dialog.show(router.fragment.childFragmentManager, "CurbsideInfoDialog")
                            }
                            is OrderListEffect.ShowChangeLocationConfirmationEffect -> {
                                val router = fragment.routingManager
                                val locationName: String = effect.locationName
                                val routerFragment = router.fragment
                                // Only the positive button acts, by discarding the cart through
                                // the router. Cancelling only dismisses the dialog and leaves the
                                // cart unchanged.
                                MaterialAlertDialogBuilder(routerFragment.requireContext())
                                    .setTitle(R.string.mgn_checkout_label_change_location_confirmation_title)
                                    .setMessage(
                                        routerFragment.getString(
                                            R.string.mgn_checkout_msg_change_location_confirmation_dialog,
                                            locationName
                                        )
                                    )
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.mgn_checkout_label_discard_cart) { _, _ ->
                                        router.discardCart()
                                    }
                                    .setOnCancelListener { it.dismiss() }
                                    .show()
                            }
                            is OrderListEffect.NavigateToMenuEffect -> {
                                // No navigation happens here: the branch only shows an info-type
                                // message dialog with the sold-out text, an OK label and a null
                                // last argument.
                                val router = fragment.routingManager
                                val routerFragment = router.fragment
                                val type = IconType.INFO
                                val message = routerFragment.getString(R.string.msg_item_is_sold_out)
                                val buttonText = router.fragment.getString(R.string.mgn_label_ok)
                                routerFragment.showMessageDialog(type, message, buttonText, null)
                            }
                            is OrderListEffect.ShowFilterEffect -> {
                                val router = fragment.routingManager
                                val filter = effect.filter
                                // The effect's filter is passed in the arguments under ARG_FILTER.
                                // bundleOf throws if the filter's type cannot be stored in a
                                // Bundle.
                                val dialog = FilterMenuBottomSheetDialog().apply { arguments = bundleOf("ARG_FILTER" to filter) }
                                dialog.show(router.fragment.childFragmentManager, "DialogOrderTimePicker TAG")
                            }
                            is OrderListEffect.ClosingSoonLocationDialogEffect -> {
                                // Uses the application-wide dialog factory. The two callbacks send
                                // BackEvent and DismissEvent back into this fragment's controller.
                                val dlgFactory = SharedApplication.INSTANCE.dialogFactory
                                dlgFactory.createLocationClosedDialog(
                                    requireContext(),
                                    effect.closeType,
                                    effect.locationName,
                                    BackEventSender(fragment),
                                    DismissEventSender(fragment)
                                ).show()
                            }
                            is OrderListEffect.ShowTimeSlotSelectionDialogEffect -> {
                                val router = fragment.routingManager
                                // The location id is the dialog's only input, and the dialog is
                                // shown in the router fragment's child manager.
                                SelectDeliveryTimeSlotDialog.newInstance(effect.locationId)
                                    .show(router.fragment.childFragmentManager, "dlg_select_time_slot")
                            }
                            // Matched by equality rather than with is, so this effect is compared
                            // as a single value.
                            OrderListEffect.ShowSearchEffect -> {
                                // The presenter's title, message and positive button are all
                                // resource texts with empty argument lists, so none of them is
                                // formatted.
                                SharedApplication.INSTANCE.dialogFactory.run {
                                    createMessageDialogPresenter().apply {
                                        params.title = TextMessage.ResourceTextMessage(
                                            R.string.mgn_label_error,
                                            arrayOf<Any>().toList()
                                        )
                                        params.message = TextMessage.ResourceTextMessage(
                                            R.string.mgn_menu_list_no_content_title,
                                            arrayOf<Any>().toList()
                                        )
                                        params.positiveButton = TextMessage.ResourceTextMessage(
                                            R.string.mgn_button_okay,
                                            arrayOf<Any>().toList()
                                        )
                                    }
                                }.create().apply {
                                    // Button results from this dialog go to MessageDialogListener.
                                    // The dialog is then shown in this fragment's own child
                                    // manager with a null tag.
                                    setListener(MessageDialogListener(fragment))
                                }.show(
                                    childFragmentManager,
                                    null
                                )
                            }
                            else -> outputProvider.listOutput.invoke(effect)
                        }
                    }
                }
            },
            numberFormatter = fragment.requireContext().priceFormatterFor()
        )
}
