/*
 * Turns a click into one screen's action, chosen by the integer type fixed at construction.
 * onClick casts target to the class that type expects, then sends that screen's event, moves a
 * control, dismisses a dialog or navigates back. The listener keeps no state beyond type and
 * target, so every click on it repeats the same action. The caller must pair type and target
 * correctly, because each branch casts with as and a mismatched target throws ClassCastException.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.receipt.CheckInReceiptController
import com.lorlalin.shared.features.checkout.OrderItemsView
import com.lorlalin.shared.features.checkout.OrderTypeSelectionView
import com.lorlalin.shared.features.checkout.dine_in.kitchen.MessageDialogListener
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.widget.CheckoutDonationViewImpl
import com.lorlalin.shared.features.checkout.widget.CheckoutOrderTypeSwitchViewImpl
import com.lorlalin.shared.features.checkout.widget.TipSelectorView
import com.lorlalin.shared.features.contest.ContestCodeEntryEvent
import com.lorlalin.shared.features.contest.ContestConfirmationLoseViewImpl
import com.lorlalin.shared.features.contest.ContestDetailViewImpl
import com.lorlalin.shared.features.contest.ContestViewAction
import com.lorlalin.shared.features.cpg.beacon.RestaurantBeaconsFragment
import com.lorlalin.shared.features.cutlery.CutleryListController
import com.lorlalin.shared.features.cutlery.CutleryListDialog
import com.lorlalin.shared.features.delivery_adresses.DeliveryAddressesFragment
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.help.contact.ContactUsView
import com.lorlalin.shared.features.help.contact.ContactUsViewImpl
import com.lorlalin.shared.features.history.favorite.OrderHistoryWithFavoritesFragment
import com.lorlalin.shared.features.history.favorite.details.OrderDetailsFragment
import com.lorlalin.shared.features.inbox.InboxListController
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.landing.home.view.CheckInReminderView
import com.lorlalin.shared.features.landing.home.view.CheckInReminderViewImpl
import com.lorlalin.shared.features.location.curbside.LocationCurbsideFragment
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController
import com.lorlalin.shared.features.migration.flow.childs.WelcomeMigrationFragment
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl
import com.lorlalin.shared.features.order.details_v2.widget.ModifierConfirmQuantityView
import com.lorlalin.shared.features.order.details_v2.widget.ModifierQuantityView
import com.lorlalin.shared.features.order.details_v2.widget.grid.ModifierOptionGridView
import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter
import com.lorlalin.shared.features.order.list.view.MenuToolbarView
import com.lorlalin.shared.features.payments.add_credit_card.CreditCardFormLayout
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.presentation.text.TextMessage
import kotlinx.coroutines.channels.AppHelpers
import app.wiring.SharedApplication

/**
 * Shared click listener; [type] selects which action runs on [target].
 */
// Out of the build: the kinds of AllergyPreferenceClickListener that no caller selects (each view sets its own click
// handlers), kept as written; see README "Left out of the build".
class AllergyPreferenceClickListenerUnselected(
    private val type: Int,
    private val target: Any
) : View.OnClickListener {

    /**
     * The view argument is never read; every branch acts on target alone, so the listener behaves
     * the same whichever view it is attached to.
     */
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val viewImpl = target as AllergyPreferenceViewImpl
                viewImpl.dispatchEvent(View2.ViewEvent.BackClicked)
            }
            1 -> {
                val controller = target as CheckInReceiptController.Impl
                // The event carries the controller's tableOrder as it is when the click happens,
                // not when the listener was built, and goes straight to the view model.
                val data = CheckInContract.CheckInEvent.NavigateToOrderReceiptEvent(controller.tableOrder)
                controller.viewModel.handleEvent(data)
            }
            5 -> {
                val switchView = target as CheckoutOrderTypeSwitchViewImpl
                val type = switchView.selectedOrderType
                val newType = OrderType.TakeOutOrder
                // Only a switch away from take-out dispatches anything: if TakeOutOrder is already
                // selected, the click sends nothing, so repeated taps produce no duplicate events.
                if (type != newType) {
                    val data = OrderTypeSelectionView.OrderTypeSelectionEvent.OnOrderTypeSelectedEvent(newType)
                    switchView.events.dispatchEvent(data)
                }
            }
            6 -> {
                val tipSelector = target as TipSelectorView
                val slider = tipSelector.tipSplitSlider
                // Each click raises the tip slider by five and caps it at 100: progress 40 becomes
                // 45, while 97 would give 102, so the slider is set to 100.
                val tipPercentage = slider.progress + 5
                slider.progress = if (tipPercentage > 100) 100 else tipPercentage
            }
            7 -> {
                val loseView = target as ContestConfirmationLoseViewImpl
                // The keyboard is hidden first and Empty is dispatched to contentRelay afterwards;
                // branch 8 keeps the same order for the detail view.
                AppHelpers.hideKeyboard(loseView)
                loseView.contentRelay.dispatchEvent(ContestViewAction.Empty)
            }
            8 -> {
                val detailView = target as ContestDetailViewImpl
                AppHelpers.hideKeyboard(detailView)
                detailView.dispatchEvent(ContestCodeEntryEvent.Cleared)
            }
            9 -> {
                val fragment = target as RestaurantBeaconsFragment
                val activity = fragment.activity
                // A fragment's activity is null while the fragment is not attached, and the click
                // is then ignored; branches 11, 14, 20 and 21 guard the same way.
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
            10 -> {
                val dialog = target as CutleryListDialog
                dialog.controller.input.M(CutleryListController.Intent2.Opened)
            }
            11 -> {
                val fragment = target as DeliveryAddressesFragment
                // Back navigation here uses the activity of router.fragment, not of this fragment
                // itself; branch 21 likewise goes through router.dialog.
                val activity = fragment.router.fragment.activity
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
            13 -> {
                val contactView = target as ContactUsViewImpl
                // The click is reported by assigning EmailUsClicked to events.value rather than by
                // calling a dispatch method; branch 18 does the same with OkClickedEvent.
                contactView.events.value = ContactUsView.ContactUsViewEvent.EmailUsClicked
            }
            14 -> {
                val fragment = target as OrderHistoryWithFavoritesFragment
                val activity = fragment.activity
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
            15 -> {
                val fragment = target as OrderDetailsFragment
                // findListener is asked for an OrderNavigator for this fragment, and its result is
                // cast to a nullable type, so when none is found control goes to the else branch.
                val navigator = AppHelpers.findListener(
                    fragment,
                    OrderDetailsFragment.OrderNavigator::class.java
                ) as OrderDetailsFragment.OrderNavigator?
                if (navigator != null) {
                    navigator.onDismiss()
                } else {
                    // When no navigator is found, this falls back to plain back navigation,
                    // skipped if the fragment has no activity.
                    val activity = fragment.activity
                    if (activity != null) {
                        activity.onBackPressed()
                    }
                }
            }
            16 -> {
                val controller = target as InboxListController.Impl
                controller.outputProvider.output().M(InboxListController.Output.Dismiss)
            }
            17 -> {
                val dialog = target as AcceptTermsAndConditionsDialog
                dialog.dismiss()
            }
            18 -> {
                val reminderView = target as CheckInReminderViewImpl
                reminderView.events.value = CheckInReminderView.CheckInReminderEvent.OkClickedEvent
            }
            19 -> {
                val fragment = target as LocationCurbsideFragment
                fragment.controller.input.M(LocationSelectController.Input.Proceed)
            }
            20 -> {
                val fragment = target as WelcomeMigrationFragment
                val activity = fragment.activity
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
            21 -> {
                val fragment = target as MobilePayFragment
                val activity = fragment.router.dialog.activity
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
            22 -> {
                val recipeView = target as MenuItemModificationViewRecipeImpl
                recipeView.dispatchEvent(ModifierDetailsView.ViewEvent.OnRefreshEvent)
            }
            23 -> {
                val quantityView = target as ModifierConfirmQuantityView
                // Builds a selection one above the view's current quantity: quantity 2 gives
                // SelectedOption(3, null). Branch 24 does the same for ModifierQuantityView.
                quantityView.selectionListener.M(SelectedOption(quantityView.quantity + 1, null))
            }
            24 -> {
                val quantityView = target as ModifierQuantityView
                quantityView.selectionListener.M(SelectedOption(quantityView.quantity + 1, null))
            }
            25 -> {
                val gridView = target as ModifierOptionGridView
                // updateControls(true) runs only when quantity is zero or more, but the selection
                // below is built in either case from quantity minus one: quantity 3 gives
                // SelectedOption(2, null).
                if (gridView.quantity >= 0) {
                    gridView.updateControls(true)
                }
                gridView.selectionListener.M(SelectedOption(gridView.quantity - 1, null))
            }
            26 -> {
                val holder = target as MenuItemGroupAdapter.MenuGroupViewHolder
                // layoutPosition is read at click time, so the position passed on comes from the
                // latest layout pass, not from when the holder was bound.
                val position = holder.layoutPosition
                holder.listener.M(position)
            }
            28 -> {
                val layout = target as CreditCardFormLayout
                // In card-number edit mode the click saves through actionListener, and only if one
                // is set; otherwise it just clears the card number field.
                if (layout.cardNumberEditMode) {
                    val listener = layout.actionListener
                    if (listener != null) {
                        listener.onSave()
                    }
                } else {
                    layout.cardNumberEdit.setText("")
                }
            }
            else -> {
                // This branch catches every type not matched above, for example 2, 3, 4, 12 and
                // 27, and any negative value. A target that is not a
                // ConfirmPaymentMethodActionDialog throws ClassCastException here.
                val dialog = target as ConfirmPaymentMethodActionDialog
                dialog.dismiss()
            }
        }
    }
}
