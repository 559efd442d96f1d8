/*
 * Turns a click into one screen's action, chosen by the integer kind fixed at construction.
 * onClick casts target to the type that kind expects, then sends a contract event, calls a view
 * model, dismisses a dialog, navigates back or moves the menu tab bar to the next menu. kind and
 * target must agree, because each branch casts with as and a mismatch throws ClassCastException.
 * Kinds without a branch of their own, for example 2, 13, 14, 16 and 19, fall into the last branch
 * and are handled as the menu tab bar.
 */
package com.lorlalin.shared.features.brands

import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.features.contest.ContestConfirmationWinContract
import com.lorlalin.shared.features.contest.ContestConfirmationWinViewImpl
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoContract
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoFinalDrawContract
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoFinalDrawViewImpl
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoViewImpl
import com.lorlalin.shared.features.contest.ContestQuestionForCheckContract
import com.lorlalin.shared.features.contest.ContestQuestionForCheckViewImpl
import com.lorlalin.shared.features.cpg.ScanItemAndPayFragment
import com.lorlalin.shared.features.cpg.ScanItemContract
import com.lorlalin.shared.features.faq.FAQFragment
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.grab_and_go.qr_code.GrabAndGoQrCodeFragment
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeDialog
import com.lorlalin.shared.features.history.OrderHistoryFragment
import com.lorlalin.shared.features.history.favorite.Refreshable
import com.lorlalin.shared.features.landing.home.depth_messages.DepthMessagesView
import com.lorlalin.shared.features.landing.home.depth_messages.DepthMessagesViewImpl
import com.lorlalin.shared.features.landing.home.view.GuestView
import com.lorlalin.shared.features.location.confirm.ConfirmLocationView
import com.lorlalin.shared.features.location.confirm.ConfirmLocationViewImpl
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowFragment
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFragment
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment
import com.lorlalin.shared.features.location.pickup.LocationEvent
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotContract
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotViewImpl
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.childs.FourDigitsFragment
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsController
import com.lorlalin.shared.features.nutrition.NutritionFactsEvent
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImplV2
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.tree.OptionSelectionStyle
import com.lorlalin.shared.features.order.details_v2.widget.linear.ModifierOptionView
import com.lorlalin.shared.features.order.list.view.MutiMenuTabBarImpl
import kotlinx.coroutines.channels.AppHelpers
import locationPicker.LocationPickerDialogFragment

// Shared click listener; [kind] selects which handler runs for [target].
class ClickDispatcherUnselected(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as BrandListViewImpl).sendEvent(BrandListContract.BrandListEvent.BackClicked)
            1 -> {
                val impl = target as ContestConfirmationWinViewImpl
                // Kinds 1, 3, 4 and 5 all hide the keyboard before sending ButtonClicked. Kinds 1
                // and 5 send it through the view's delegate, while 3 and 4 send it on the view
                // itself.
                AppHelpers.hideKeyboard(impl)
                impl.delegate.sendEvent(ContestConfirmationWinContract.ButtonClicked)
            }
            3 -> {
                val impl = target as ContestPersonalInputInfoFinalDrawViewImpl
                AppHelpers.hideKeyboard(impl)
                impl.sendEvent(ContestPersonalInputInfoFinalDrawContract.ButtonClicked)
            }
            4 -> {
                val impl = target as ContestPersonalInputInfoViewImpl
                AppHelpers.hideKeyboard(impl)
                impl.sendEvent(ContestPersonalInputInfoContract.ButtonClicked)
            }
            5 -> {
                val impl = target as ContestQuestionForCheckViewImpl
                AppHelpers.hideKeyboard(impl)
                impl.delegate.sendEvent(ContestQuestionForCheckContract.ButtonClicked)
            }
            6 -> (target as ScanItemAndPayFragment).viewModel.input(ScanItemContract.Input.ButtonClicked)
            // The safe call makes back navigation do nothing while the fragment is detached; kinds
            // 9, 17 and 21 behave the same.
            7 -> (target as FAQFragment).activity?.onBackPressed()
            8 -> (target as SendGiftView.SendGiftViewImpl).sendEvent(SendGiftView.Event.ButtonClicked)
            9 -> (target as GrabAndGoQrCodeFragment).activity?.onBackPressed()
            10 -> (target as DisputeDialog).dismiss()
            11 -> {
                val fragment = target as OrderHistoryFragment
                // A refresh happens only when order favorites are on and findListener yields a
                // Refreshable; if either is missing, the click does nothing.
                if (fragment.appSettings.isOrderFavorites) {
                    (AppHelpers.findListener(fragment, Refreshable::class.java) as Refreshable?)?.refresh()
                }
            }
            12 -> {
                val impl = target as DepthMessagesViewImpl
                val event = DepthMessagesView.Event.ButtonClicked
                // currentEvent is set before the optional onEvent callback runs, so a callback
                // that reads currentEvent already sees ButtonClicked.
                impl.currentEvent.value = event
                impl.onEvent?.invoke(event)
            }
            15 -> (target as LocationPickerDialogFragment).dismiss()
            17 -> (target as SelectOrderTypeByLocationFragment).activity?.onBackPressed()
            // Here the event goes to the dialog's view model rather than to a view.
            18 -> (target as LocationDetailsDialogFragment).viewModel.onEvent(LocationEvent.ButtonClicked)
            20 -> (target as SelectDeliveryTimeSlotViewImpl).sendEvent(SelectDeliveryTimeSlotContract.Event.ButtonClicked)
            21 -> (target as FourDigitsFragment).activity?.onBackPressed()
            // The handling itself lives in PostalCodeFragment's handleButtonClick; this branch
            // only casts the target and forwards it.
            22 -> PostalCodeFragment.handleButtonClick(target as PostalCodeFragment)
            23 -> {
                val fragment = target as SubscribeToEmailFragment
                val viewModel = fragment.viewModel
                // The checkbox state is read when the click happens and sent to the fragment's
                // view model as SubscribeToEmailChecked.
                val checked = fragment.binding.checkBox.isChecked
                viewModel.onEvent(Event.SubscribeToEmailChecked(checked))
            }
            // This event goes to the controller's output, not to a view or a view model.
            24 -> (target as NutritionFactsController).output.onEvent(NutritionFactsEvent.ButtonClicked)
            25 -> (target as MenuItemModificationViewImpl).sendEvent(ModifierDetailsView.Event.ErrorMessagesClicked)
            26 -> (target as MenuItemModificationViewImplV2).sendEvent(ModifierDetailsView.Event.ErrorMessagesClicked)
            else -> {
                val impl = target as MutiMenuTabBarImpl
                // indexOfFirst returns -1 when selectedMenuId matches no menu, and the guard below
                // then leaves the selection unchanged.
                val index = impl.menus.indexOfFirst { it.id == impl.selectedMenuId }
                // Move to the next menu, if there is one.
                if (index >= 0 && index < impl.menus.lastIndex) {
                    // With three menus and the second one selected, index 1 is below lastIndex 2,
                    // so menus[2] is selected; with the third one selected, nothing happens.
                    val menu = impl.menus[index + 1]
                    impl.selectedMenuId = menu.id
                    // The group selection resets to the new menu's first group, or to null when
                    // that menu has no groups. Only then is the menu shown and the listener told,
                    // with a null second argument.
                    impl.selectedGroupId = menu.groups.firstOrNull()?.id
                    impl.showMenu(menu)
                    impl.listener?.onMenuSelected(impl.selectedMenuId, null)
                }
            }
        }
    }
}
