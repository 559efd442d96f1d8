/*
 * Turns a click into one action chosen by the integer type code. onClick branches on type, casts
 * receiver to the screen class that code expects, and then sends an event, flips a toggle,
 * dismisses something or navigates back. Nothing changes after construction, so a listener always
 * does the same thing. Each cast is unchecked. A receiver of the wrong class therefore throws
 * ClassCastException on the first click, not when the listener is built.
 */
package com.lorlalin.shared.features.access_codes.list

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyPreferenceView
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyPreferenceViewImpl
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.scanner.CheckInScannerController
import com.lorlalin.shared.features.checkout.CheckoutView
import com.lorlalin.shared.features.checkout.CheckoutViewImpl
import com.lorlalin.shared.features.checkout.CouponCodeView
import com.lorlalin.shared.features.checkout.OrderTypeSelectionView
import com.lorlalin.shared.features.checkout.dine_in.views.CheckoutEditableLoyaltyView
import com.lorlalin.shared.features.checkout.widget.CheckoutCouponCodeViewImpl
import com.lorlalin.shared.features.checkout.widget.CheckoutOrderTypeSwitchViewImpl
import com.lorlalin.shared.features.contest.ContestPersonalInfoEvent
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoFinalDrawViewImpl
import com.lorlalin.shared.features.cpg.ScanItemStore
import com.lorlalin.shared.features.cpg.ScannedItemViewImpl
import com.lorlalin.shared.features.cutlery.CutleryListDialog
import com.lorlalin.shared.features.giftcard.view.CustomSwitchView
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.grab_and_go.select_payment.GrabAndGoSelectPaymentFragment
import com.lorlalin.shared.features.help.HelpDialogFragment
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviViewImpl
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityView
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityViewImpl
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.migration.flow.childs.FourDigitsFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationBirthDateFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationEmailPhoneFragment
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImplV2
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl
import com.lorlalin.shared.features.order.list.view.ChangeLocationView
import com.lorlalin.shared.features.order.list.view.MenuChangeLocationViewImpl
import com.lorlalin.shared.features.payments.cards.empty_screen.NoCustomerCardFragment
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormActivity

// Shared click handler; [type] selects the action performed on [receiver].
// Out of the build: the kinds of AccessCodeListClickListener that no caller selects, kept as written
// for their screens to take; see README "Left out of the build".
class AccessCodeListClickListenerUnselected(
    val type: Int,
    val receiver: Any
) : View.OnClickListener {
    /**
     * The clicked View v is never read; the result depends only on type and receiver. Codes with
     * no branch of their own (5, 8, 18 to 22, 25, 29 and above, zero and negatives) all fall to
     * the final else.
     */
    override fun onClick(v: View) {
        when (type) {
            1 -> {
                val view = receiver as AllergyPreferenceViewImpl
                // The payload is the adapter's allergies as they stand at the moment of the click,
                // so any selection made before the tap is included.
                view.dispatchEvent(AllergyPreferenceView.ViewEvent.DoneButtonClick(view.adapter.allergies))
            }
            2 -> {
                val controller = receiver as CheckInScannerController.Impl
                // The refresh goes to the controller's viewModel, not to the controller itself.
                controller.viewModel.handleEvent(
                    CheckInContract.CheckInEvent.OnRefreshEvent
                )
            }
            3 -> {
                val view = receiver as CheckoutViewImpl
                view.dispatchEvent(CheckoutView.CheckoutEvent.PlaceOrderEvent)
            }
            4 -> {
                val view = receiver as CheckoutEditableLoyaltyView
                view.onRedeemCheckToggled()
            }
            6 -> {
                val view = receiver as CheckoutOrderTypeSwitchViewImpl
                // Example: if the switch already shows DeliveryOrder, a tap sends nothing. From
                // any other order type, one tap sends exactly one selection event for
                // DeliveryOrder, so a repeated choice never fires twice.
                if (view.selectedOrderType != OrderType.DeliveryOrder) {
                    view.events.send(OrderTypeSelectionView.Event.OnOrderTypeSelectedEvent(OrderType.DeliveryOrder))
                }
            }
            7 -> {
                val view = receiver as ContestPersonalInputInfoFinalDrawViewImpl
                // The keyboard is hidden before the Idle event is dispatched, so whatever handles
                // Idle starts with the keyboard already closed.
                kotlinx.coroutines.channels.AppHelpers.hideKeyboard(view)
                view.dispatchEvent(ContestPersonalInfoEvent.Idle)
            }
            9 -> {
                val dialog = receiver as CutleryListDialog
                dialog.dismiss()
            }
            10 -> {
                val view = receiver as CustomSwitchView
                // setState receives the inverse of the current isChecked, so each tap flips the
                // switch once. The listener runs afterwards and sees the new state. A null
                // listener means the flip happens with no notification.
                view.setState(!view.isChecked)
                view.onChangeStateListener?.onStateChanged()
            }
            11 -> {
                val view = receiver as SendGiftView.SendGiftViewImpl
                view.dispatchEvent(SendGiftView.ViewEvent.ContinueEvent)
            }
            12 -> {
                val fragment = receiver as GrabAndGoSelectPaymentFragment
                // activity is null once the fragment is detached; the ?. call then turns the click
                // into a no-op.
                fragment.activity?.onBackPressed()
            }
            13 -> {
                val fragment = receiver as HelpDialogFragment
                // The dialog closes through the fragment's router, not through the fragment's own
                // dismiss.
                fragment.router.dismiss()
            }
            14 -> {
                val snackBar = receiver as Snackbar
                snackBar.dismiss()
            }
            15 -> {
                val view = receiver as OrderHistoryMviViewImpl
                view.dispatchEvent(OrderHistoryMviView.ViewEvent.InitEvent)
            }
            16 -> {
                val view = receiver as SnackbarVisibilityViewImpl
                // Unlike case 6, which sends through events.send, this branch sets the event as
                // the holder's value.
                view.events.setValue(SnackbarVisibilityView.Event.OkClickedEvent)
            }
            17 -> {
                val dialog = receiver as CurbsideInfoDialog
                dialog.dismiss()
            }
            23 -> {
                // Cases 23 and 24 send the same refresh event, to two different modification view
                // classes.
                val view = receiver as MenuItemModificationViewImpl
                view.dispatchEvent(ModifierDetailsView.ViewEvent.OnRefreshEvent)
            }
            24 -> {
                val view = receiver as MenuItemModificationViewImplV2
                view.dispatchEvent(ModifierDetailsView.ViewEvent.OnRefreshEvent)
            }
            26 -> {
                val view = receiver as MenuItemModificationViewRecipeImpl
                // The recipe variant asks to add to the order instead of refreshing.
                view.dispatchEvent(ModifierDetailsView.ViewEvent.OnAddToOrderEvent)
            }
            27 -> {
                val view = receiver as MenuChangeLocationViewImpl
                // The click is reported by setting ChangeLocationClicked on the view's output
                // holder.
                view.output.setValue(ChangeLocationView.Output.ChangeLocationClicked)
            }
            28 -> {
                val fragment = receiver as NoCustomerCardFragment
                // Same back navigation as case 12. It also does nothing while the fragment has no
                // activity.
                fragment.activity?.onBackPressed()
            }
            else -> {
                // Reached by every code not listed above, so for all of those the receiver must be
                // a CreditCard3dsFormActivity; finish closes that activity.
                val activity = receiver as CreditCard3dsFormActivity
                activity.finish()
            }
        }
    }
}
