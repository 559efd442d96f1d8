/*
 * Routes one shared click handler to many screens. actionId is fixed when the listener is built
 * and picks a branch. That branch casts target to the screen's type and calls into it, so a
 * mismatched pair throws ClassCastException on the first click. Most branches forward an event,
 * close a screen or go back. A few first change a widget's value: the tip slider, the modifier
 * quantities and the menu tabs. An actionId with no case of its own (3, 11, 14 to 16, 22, or
 * anything below 0 or above 28) reaches the last branch, which treats target as a single-menu
 * toolbar and sends its BackClicked event.
 */
package com.lorlalin.shared.base

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import androidx.activity.b_2
import binding.FilterMenuInfoBinding
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeDialog
import com.lorlalin.shared.features.checkout.OrderItemsView
import com.lorlalin.shared.features.checkout.donation.DonationDialog
import com.lorlalin.shared.features.checkout.widget.CheckoutDonationViewImpl
import com.lorlalin.shared.features.checkout.widget.TipSelectorView
import com.lorlalin.shared.features.contest.ContestAddressEvent
import com.lorlalin.shared.features.contest.ContestConfirmationEvent
import com.lorlalin.shared.features.contest.ContestConfirmationWinViewImpl
import com.lorlalin.shared.features.contest.ContestEvent
import com.lorlalin.shared.features.contest.ContestPersonalInfoEvent
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoFinalDrawViewImpl
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoViewImpl
import com.lorlalin.shared.features.contest.ContestQuestionForCheckViewImpl
import com.lorlalin.shared.features.cpg.ScanItemAndPayFragment
import com.lorlalin.shared.features.giftcard.view.MoneyAmountSelectorView
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.landing.home.terms_and_cond.TermsAndConditionsViewAction
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusViewModel
import com.lorlalin.shared.features.landing.home.view.OrderNowView
import com.lorlalin.shared.features.landing.view.NavigationDrawerView
import com.lorlalin.shared.features.location.confirm.ConfirmLocationView
import com.lorlalin.shared.features.location.confirm.ConfirmLocationViewImpl
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.delivery.view.map_search.SharedDeliveryAddressMapSearchView
import com.lorlalin.shared.features.migration.flow.childs.MigrationNameFragment
import com.lorlalin.shared.features.migration.flow.childs.NewPasswordFragment
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImplV2
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationViewRecipeImpl
import com.lorlalin.shared.features.order.details_v2.widget.ModifierConfirmQuantityView
import com.lorlalin.shared.features.order.details_v2.widget.ModifierQuantityView
import com.lorlalin.shared.features.order.details_v2.widget.grid.ModifierOptionGridView
import com.lorlalin.shared.features.order.list.view.MenuToolbarView
import com.lorlalin.shared.features.order.list.view.MutiMenuTabBarImpl
import dispatch.SwitchRunnable
import kotlinx.coroutines.channels.AppHelpers

/**
 * Click listener that runs one of several view actions on [target], chosen by [actionId].
 */
class ClickActionListenerUnselected(
    val actionId: Int,
    val target: Any
     ):View.OnClickListener {
    /**
     * The clicked view v is never read; the branch and everything it touches come from actionId
     * and target alone, so one listener instance always does the same thing.
     */
    override fun onClick(v: View?) {
        when (actionId) {
            // Action 0 hands the click to the web view screen's own back handling.
            0 -> (target as WebViewActivity).onBackPressed()
            1 -> (target as AddAccessCodeDialog).h0(false, false)
            2 -> {
                target as DonationDialog
                // When the donation view is missing or reports no selected donations (null),
                // nothing happens at all, not even dismissal.
                target.binding.donationItemView?.selectedDonations?.let {
                    // The host is found with AppHelpers.findListener; when none implements
                    // DonationListener the cast gives null and the selection is dropped, but the
                    // dialog is still dismissed below.
                    val targetFragment = AppHelpers.findListener(target,  DonationDialog.DonationListener::class.java) as DonationDialog.DonationListener?
                    targetFragment?.onItemsSelected(it)
                    target.dismiss()
                }
            }
            // Each click steps the tip split slider down by 5 and clamps at 0; for example,
            // progress 12 becomes 7, and progress 3 becomes 0 rather than -2.
            4 -> (target as TipSelectorView).tipSplitSlider.let {
                it.progress = (it.progress - 5).coerceAtLeast(0)
            }
            5 -> {
                target as ContestConfirmationWinViewImpl
                // Each contest branch hides the keyboard before it sends its event, so the event
                // goes out after the input loses the keyboard.
                AppHelpers.hideKeyboard(target)
                target.contentRelay.send(ContestConfirmationEvent.Confirmed)
            }
            6 -> {
                target as ContestPersonalInputInfoFinalDrawViewImpl
                AppHelpers.hideKeyboard(target)
                // The final-draw form dispatches ContestPersonalInfoEvent.Reset, while branch 7
                // submits the address form with ContestAddressEvent.Submitted.
                target.dispatchEvent(ContestPersonalInfoEvent.Reset)
            }
            7 -> {
                target as ContestPersonalInputInfoViewImpl
                AppHelpers.hideKeyboard(target)
                target.dispatchEvent(ContestAddressEvent.Submitted)
            }
            8 -> {
                target as ContestQuestionForCheckViewImpl
                AppHelpers.hideKeyboard(target)
                val text = target.answerInput.text
                // A null or empty answer only shows requiredMessage as the field error and sends
                // nothing; any non-empty answer sends ClearEvent on the view's events channel.
                if (text == null || text.isEmpty()) {
                    target.answerLayout.error = target.requiredMessage
                } else {
                    target.events.send(ContestEvent.ClearEvent)
                }
            }
            9 -> {
                target as ScanItemAndPayFragment
                val act = target.activity
                if(act != null){
                    // The soft keyboard is toggled only while the fragment is attached to an
                    // activity and the input method service is found; otherwise this step is
                    // skipped.
                    val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }

                // Handler() binds to the looper of the thread running onClick, so the b_2 task is
                // posted there and runs 300 ms after the keyboard toggle.
                val handler = Handler()
                handler.postDelayed(b_2(7, target), 300)
            }
            10 -> {
                target as MoneyAmountSelectorView
                target.showExpanded()
            }
            12 -> {
                target as AcceptTermsAndConditionsDialog
                // Closing goes through the view model as ClosedAction instead of dismissing the
                // dialog here.
                target.viewModel.onAction(TermsAndConditionsViewAction.ClosedAction)
            }
            13 -> {
                target as OrderNowView.OrderNowViewImpl
                target.dispatchEvent(OrderNowView.OrderNowEvent.DefaultEvent)
            }
            17 -> (target as SharedDeliveryAddressMapSearchView).let{
                // With no delivery address chosen yet the confirm click is ignored; otherwise that
                // address is emitted in a ConfirmPlacesNearbyEvent.
                it.deliveryAddress?.let { address ->
                    it.emitEvent(DeliveryAddressMapSearchContract.Event.ConfirmPlacesNearbyEvent(address))
                }
            }
            // Both migration steps go back through their host activity and do nothing when the
            // fragment is detached.
            18 -> (target as MigrationNameFragment).activity?.onBackPressed()
            19 -> (target as NewPasswordFragment).activity?.onBackPressed()
            // Actions 20 and 21 send the same add-to-order event from the two modification view
            // versions; action 23 sends a refresh event from the recipe view instead.
            20 -> (target as MenuItemModificationViewImpl).dispatchEvent(ModifierDetailsView.ViewEvent.OnAddToOrderEvent)
            21 -> (target as MenuItemModificationViewImplV2).dispatchEvent(ModifierDetailsView.ViewEvent.OnAddToOrderEvent)
            23 -> (target as MenuItemModificationViewRecipeImpl).dispatchEvent(ModifierDetailsView.ViewEvent.OnRefreshEvent)
            24 -> (target as ModifierConfirmQuantityView).let {
                val quantity = it.quantity
                // The quantity never drops below 1. Quantity 3 becomes 2 and the listener gets
                // SelectedOption(2, null), read back after the assignment. At quantity 1 the click
                // changes nothing and sends nothing.
                if (quantity > 1) {
                    it.quantity = quantity - 1
                    it.selectionListener.onSelectionChanged(SelectedOption(it.quantity, null))
                }
            }
            25 -> (target as ModifierQuantityView).let {
                val quantity = it.quantity
                // Same floor of 1 as action 24, for the plain quantity view.
                if (quantity > 1) {
                    it.quantity = quantity - 1
                    it.selectionListener.onSelectionChanged(SelectedOption(it.quantity, null))
                }
            }
            26 -> (target as ModifierOptionGridView).let {
                // There is no upper cap. From quantity 0 the grid is shown first, then the
                // listener gets quantity + 1 (here 1). This branch never writes quantity itself,
                // so the count changes only if the listener updates it.
                if (it.quantity == 0) it.show(true)
                it.selectionListener.onSelectionChanged(SelectedOption(it.quantity + 1, null))
            }
            27 -> (target as FilterMenuInfoBinding).run {
                (checkBox as CheckBox).performClick()
            }
            28 -> (target as MutiMenuTabBarImpl).let {
                // indexOfFirst gives -1 when selectedMenuId is not in menus, and the guard below
                // then leaves the tabs as they are.
                val positionIndex = it.menus.indexOfFirst { menu ->
                    menu.id == it.selectedMenuId
                }
                val previousIndex = positionIndex - 1
                // Only a tab after the first can step back. With menus [A, B, C] and B selected,
                // positionIndex 1 selects A and A's first group (null when A has none), then tells
                // tabChangeListener. With A selected (index 0) nothing happens.
                if (positionIndex > 0) {
                    val previousMenu = it.menus[previousIndex]
                    it.selectedMenuId = previousMenu.id
                    it.selectedGroupId = previousMenu.menuItemGroups.firstOrNull()?.id
                    it.selectMenu(previousMenu)
                    it.tabChangeListener?.onTabChanged(it.selectedMenuId, null)
                }
            }
            else -> (target as MenuToolbarView.SingleMenuToolbar).dispatchEvent(MenuToolbarView.ToolbarEvent.BackClicked)
        }
    }
}
