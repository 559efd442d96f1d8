/*
 * Routes each LiveData-style change to one of seventeen screen or controller types, picked by the
 * integer index given at construction. Each branch casts the stored owner and the incoming value
 * to the pair it expects. It then forwards the value into that owner's view model, store, router
 * or output, or opens a dialog on the owner's behalf. Apart from the two constructor values the
 * observer keeps no state, so each onChanged call is handled on its own. The owner passed in must
 * already be the type its index expects before the first value arrives.
 */
package com.lorlalin.shared.features.access_codes.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.NavGraph
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.InRestaurantCheckFeature
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.scanner.CheckInScannerController
import com.lorlalin.shared.features.check_in.scanner.CheckInScannerView
import com.lorlalin.shared.features.checkout.CheckoutFragment
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenState
import com.lorlalin.shared.features.checkout.donation.DonationDialog
import com.lorlalin.shared.features.checkout.donation.DonationMessageState
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptContract
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptItem
import com.lorlalin.shared.features.cutlery.CutleryContract
import com.lorlalin.shared.features.cutlery.CutleryListController
import com.lorlalin.shared.features.cutlery.CutleryListDialog
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEffect
import com.lorlalin.shared.features.grab_and_go.select_payment.GrabAndGoSelectPaymentFragment
import com.lorlalin.shared.features.history.favorite.details.OrderDetailsFragment
import com.lorlalin.shared.features.history.favorite.details.OrderDetailsViewState
import com.lorlalin.shared.features.inbox.InboxListContract
import com.lorlalin.shared.features.inbox.InboxListController
import com.lorlalin.shared.features.inbox.view.InboxListView
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.landing.home.terms_and_cond.TermsAndConditionsState
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialogViewState
import com.lorlalin.shared.features.location.delivery.dialogs.edit_address.EditDeliveryAddressDialog
import com.lorlalin.shared.features.location.delivery.mapper.addressListViewOutputToViewOutput
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryViewImpl
import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract
import com.lorlalin.shared.features.location.delivery.view.address_list.DeliveryAddressListView
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment
import com.lorlalin.shared.features.location.pickup.LocationEffect
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationFragment
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.MigrationBirthDateFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationEmailPhoneFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationNameFragment
import com.lorlalin.shared.features.migration.flow.childs.NewPasswordFragment
import com.lorlalin.shared.features.migration.flow.childs.WelcomeMigrationFragment
import com.lorlalin.shared.features.mobile_pay.MobilePayEffect
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsDialogFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsFlowData
import com.lorlalin.shared.features.order.details.OrderDetailsEffect
import com.lorlalin.shared.features.order.details.OrderDetailsEvent
import com.lorlalin.shared.features.order.details.OrderDetailsEvent2
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentPlainV2
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentWithFilteringV2
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentFilteringRecipe
import com.lorlalin.shared.features.order.list.dialogs.FilterEffect
import com.lorlalin.shared.features.order.list.dialogs.FilterListener
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.features.payments.cards.internal.CardScanEvent
import com.lorlalin.shared.features.payments.cards.internal.CardsView
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsAction
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsDependencies
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsEvent
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog2
import com.lorlalin.shared.features.permissions.PermissionView
import com.lorlalin.shared.presentation.ActivityResults
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.findNavController
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.singletonList
import com.lorlalin.shared.util.unboxOrZero
import kotlinx.coroutines.channels.AppHelpers

/**
 * Observer that reacts to a change in the way selected by [index], acting on [owner].
 */
// Out of the build: the kinds of ViewModelObserver that no caller selects, kept as written for their
// screens to take; see README "Left out of the build".
class ViewModelObserverUnselected(val index: Int, val owner: Any?) : Observer<Any?> {

    /**
     * Each index is bound to one owner type and one value type, and both casts happen unchecked
     * inside the branch. An observer built with an index that doesn't match its owner throws
     * ClassCastException on the first change. Any index outside 0 to 28, negative ones included,
     * falls to the last branch and is treated as a BottomSheetPermissionDialog2.
     */
    override fun onChanged(t: Any?) {
        // Because index and owner are constructor vals, an instance always takes the same branch;
        // routing to another owner needs a new observer. Indices with no branch of their own, such
        // as 0, 4, 8 or 28, also reach the else branch.
        when (index) {
            // Index 16 hands every migration effect to MigrationFragment.handleEvent without
            // filtering; a null value throws at the non-null cast.
            16 -> {
                (owner as MigrationFragment).handleEvent(t as Effect)
            }
            // Index 20 expects only ProceedNextEffect, so any other Effect subtype fails at the
            // cast before the page check below runs.
            20 -> {
                (owner as NewPasswordFragment).apply {
                    // This when has a single branch, so it acts as a page check on the cast
                    // effect.
                    when (t as Effect.ProceedNextEffect) {
                        is Effect.ProceedNextEffect -> {
                            // Only the NEW_PASSWORD page triggers submission. A ProceedNextEffect
                            // aimed at any other MigrationNavigationPage passes through this
                            // branch with no action.
                            if (t.navigationPage == MigrationNavigationPage.NEW_PASSWORD) {
                                submitNewPassword()
                            }
                        }
                    }
                }
            }
            // Index 1 translates controller commands into the scanner view's own Input type and
            // passes them to the function returned by getInput(); if getInput() returns null,
            // nothing is sent.
            1 -> {
                (owner as CheckInScannerView?)?.getInput()?.invoke(
                    when (t as CheckInScannerController.Input) {
                        // The when is used as a value with no else, so every controller Input must
                        // map to a view Input. A new Input case will not compile until it is added
                        // here. A null owner skips the call, but a null value throws at the cast.
                        CheckInScannerController.Input.Pause -> CheckInScannerView.Input.Pause
                        // Example: a Resume coming from the controller reaches the view as
                        // CheckInScannerView.Input.Resume. Pause maps the same way.
                        CheckInScannerController.Input.Resume -> CheckInScannerView.Input.Resume
                    }
                )
            }
            // Index 2 runs the opposite way from index 1. Scans reported by the view become
            // OnScanCodeEvent for the controller's viewModel, and the scanned data is carried over
            // unchanged.
            2 -> {
                // Only OnScanEvent is forwarded. Other outputs are ignored, and a null value
                // throws at the cast.
                when (val view = t as CheckInScannerView.Output) {
                    is CheckInScannerView.Output.OnScanEvent -> {
                        (owner as CheckInScannerController.Impl).viewModel.accept(
                            CheckInContract.CheckInEvent.OnScanCodeEvent(view.data)
                        )
                    }
                }
            }
            // Index 3 handles activity results that CheckoutFragment observes, and it needs a
            // non-null ActivityResult.
            3 -> {
                (owner as CheckoutFragment).apply {
                    // The token card provider is cleared before the router handles the result.
                    // Anything the router puts into the provider while handling it is therefore
                    // kept.
                    val result = t as ActivityResults.ActivityResult
                    tokenCardProvider.clear()
                    // requestCode, resultCode and data pass through unchanged, so the router
                    // decides which request the result belongs to.
                    router.handleResult(result.requestCode, result.resultCode, result.data)
                }
            }
            // Index 5 skips a null state and otherwise opens a dialog for the two
            // DonationMessageState cases handled below.
            5 -> {
                (owner as DonationDialog).apply {
                    if (t != null) {
                        when (val state = t as DonationMessageState) {
                            is DonationMessageState.Idle -> {
                                // Idle opens the same no-internet dialog that index 11 opens for
                                // TermsAndConditionsState.NoInternet.
                                showNoInternetDialog()
                            }
                            is DonationMessageState.ErrorState -> {
                                // The error is shown only while the dialog has a context. Without
                                // one the message is dropped.
                                context?.let { state.message.resolve(it).toString() }?.apply {
                                    // The resolved text becomes the message of a warning dialog
                                    // whose positive label comes from string resources.
                                    showMessageDialog(
                                        iconType = IconType.WARNING,
                                        message = this,
                                        btnPositiveLabel = getString(R.string.mgn_label_ok),
                                        btnNegativeLabel = null
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Index 6 translates the cutlery contract's effects into the controller's own Effect
            // type and emits them through output; a null value is skipped.
            6 -> {
                (owner as CutleryListController.Impl).apply {
                    if (t != null) {
                        when (val effect = t as CutleryContract.Effect) {
                            is CutleryContract.Effect.Close -> {
                                // Mapping example: Close emits Dismissed, while Dismiss in the
                                // third branch emits Closed. The two names cross over between the
                                // contract type and the controller type.
                                output.output(CutleryListController.Effect.Dismissed)
                            }
                            is CutleryContract.Effect.ShowError -> {
                                // The error message object is passed on as is; it is not resolved
                                // to text here, unlike in indices 5 and 11.
                                output.output(CutleryListController.Effect.ShowError(effect.message))
                            }
                            CutleryContract.Effect.Dismiss -> {
                                output.output(CutleryListController.Effect.Closed)
                            }
                        }
                    }
                }
            }
            // Index 7 copies only the enabled flag for the add-to-order button from the view
            // state; this branch reads no other ViewState field.
            7 -> {
                (owner as CutleryListDialog).apply {
                    if (t != null) {
                        val viewState = t as CutleryContract.ViewState
                        // If btnAddToOrder holds no view at this moment (value is null), the
                        // update is skipped, and this observer does not replay it later.
                        binding.btnAddToOrder.value?.isEnabled = viewState.isBtnAddToOrderEnabled
                    }
                }
            }
            // Index 10 forwards inbox selections from the list view to the controller's store.
            10 -> {
                (owner as InboxListController.Impl).apply {
                    // Only item clicks reach the store. CtaClicked, other events and null are
                    // dropped.
                    val event = t as InboxListView.InboxListEvent?
                    if (event != InboxListView.InboxListEvent.CtaClicked &&
                        event is InboxListView.InboxListEvent.OnInboxItemClickedEvent
                    ) {
                        // The inboxModel from the click event travels unchanged, so the store
                        // receives the same model the list view emitted.
                        store.accept(InboxListContract.Action2.ItemSelected(event.inboxModel))
                    }
                }
            }
            // Index 11 drives AcceptTermsAndConditionsDialog through four states: no connection,
            // error, confirmed and dismissed. A null state is skipped.
            11 -> {
                (owner as AcceptTermsAndConditionsDialog).apply {
                    if (t != null) {
                        when (val state = t as TermsAndConditionsState) {
                            TermsAndConditionsState.NoInternet -> {
                                showNoInternetDialog()
                            }
                            is TermsAndConditionsState.ShowError -> {
                                // As with the donation error, the message is resolved only while a
                                // context exists and is otherwise dropped.
                                context?.let { state.message.resolve(it).toString() }?.apply {
                                    showMessageDialog(
                                        iconType = IconType.WARNING,
                                        message = this,
                                        btnPositiveLabel = getString(R.string.mgn_label_ok),
                                        btnNegativeLabel = null
                                    )
                                }
                            }
                            is TermsAndConditionsState.Confirmed -> {
                                (AppHelpers.findListener(this, AcceptTermsAndConditionsDialog.ConfirmListener::class.java) as AcceptTermsAndConditionsDialog.ConfirmListener?)?.onConfirm()
                                // dismiss() runs after onConfirm(), so the listener is called
                                // while the dialog is still shown. The dialog also closes when no
                                // ConfirmListener is found.
                                dismiss()
                            }
                            // Dismissed closes the dialog without looking up or notifying any
                            // ConfirmListener, unlike Confirmed.
                            TermsAndConditionsState.Dismissed -> {
                                dismiss()
                            }
                        }
                    }
                }
            }
            // Index 13 passes address-detail events straight to EditDeliveryAddressDialog, with no
            // mapping and no null check before the cast.
            13 -> {
                (owner as EditDeliveryAddressDialog).onAddressDetailsOutput(
                    t as DeliveryAddressDetailsContract.Event
                )
            }
            // Index 14 converts the list view's output with addressListViewOutputToViewOutput
            // before posting it, so LocationDeliveryViewImpl receives its own output type rather
            // than the list view's.
            14 -> {
                (owner as LocationDeliveryViewImpl).postState(
                    addressListViewOutputToViewOutput(
                        t as DeliveryAddressListView.DeliveryAddressListViewOutput
                    )
                )
            }
            // Index 22 reacts to MobilePayEffect. A null value, and every effect other than
            // CloseEffect and ErrorEffect, does nothing.
            22 -> {
                (owner as MobilePayFragment).apply {
                    if (t != null) {
                        when (t as MobilePayEffect) {
                            MobilePayEffect.CloseEffect -> {
                                router.dialog.activity?.apply {
                                    // The mobile pay dialog is dismissed first, with no animation
                                    // or fade. The add-payment dialog is then shown on the
                                    // activity's supportFragmentManager, offering only
                                    // CREDIT_CARD. If the router's dialog has no activity, neither
                                    // step runs.
                                    router.dialog.dismissFragment(
                                        withAnimation = false,
                                        withFadeout = false
                                    )
                                    // A new AddPaymentMethodDialog is built for each CloseEffect.
                                    // It receives its flow data before B is called with the
                                    // fragment manager and tag.
                                    val addPaymentMethodDialog = AddPaymentMethodDialog()
                                    // The flow data lists exactly one payment method type, built
                                    // with singletonList.
                                    AppHelpers.setFlowDataArguments(
                                        addPaymentMethodDialog,
                                        AddPaymentMethodDialog.AddPaymentMethodFlowData(
                                            singletonList(AddPaymentMethodType.CREDIT_CARD)
                                        )
                                    )
                                    addPaymentMethodDialog.B(
                                        supportFragmentManager,
                                        "add_payment_method"
                                    )
                                }
                            }
                            // Unlike CloseEffect, ErrorEffect opens no dialog afterwards.
                            MobilePayEffect.ErrorEffect -> {
                                // This backs out through the activity of the router's dialog. It
                                // does nothing if that dialog has no activity.
                                router.dialog.activity?.onBackPressed()
                            }
                            else -> Unit
                        }
                    }
                }
            }
            // Index 24 routes order-details effects for the menu item screen with filtering; a
            // null value is skipped.
            24 -> {
                (owner as MenuItemDetailsFragmentWithFilteringV2).apply {
                    if (t != null) {
                        when (val effect = t as OrderDetailsEffect) {
                            is OrderDetailsEffect.ShowValidationErrorEffect -> {
                                // effect.errors goes unchanged to menuItemModificationView, which
                                // shows it on the modification view.
                                menuItemModificationView.showErrors(effect.errors)
                            }
                            // HideLoadingEffect needs no action in this fragment.
                            OrderDetailsEffect.HideLoadingEffect -> {}
                            // ClearSelectionEffect and AddedToBasketEffect both leave through
                            // router.store with a BackEvent; only the flag differs.
                            OrderDetailsEffect.ClearSelectionEffect -> {
                                router.store(OrderDetailsEvent.BackEvent(false))
                            }
                            is OrderDetailsEffect.AddedToBasketEffect -> {
                                // The back event carries the effect's isReturnResult flag. A
                                // cleared selection always goes back with false.
                                router.store(
                                    OrderDetailsEvent.BackEvent(
                                        effect.isReturnResult
                                    )
                                )
                            }
                            is OrderDetailsEffect.ShowSelectionErrorEffect -> {
                            }
                            is OrderDetailsEffect.RegisterCustomerCardEffect -> {
                                // The customer card program carried by the effect is forwarded to
                                // the router as a RegisterCustomerCard event.
                                router.store(OrderDetailsEvent.RegisterCustomerCard(effect.program))
                            }
                            is OrderDetailsEffect.ShowMealBalanceStateBannerEffect -> {
                                // Only mealBalanceState is taken from the effect, and it goes to
                                // the fragment's own handleItemDetailsState.
                                handleItemDetailsState(effect.mealBalanceState)
                            }
                            is OrderDetailsEffect.NutritionInfoEffect -> {
                                // The nutrition dialog opens only while the fragment has an
                                // activity. Its flow data goes into the arguments under
                                // "extra_flow_data".
                                activity?.apply {
                                    // A fresh NutritionFactsDialogFragment is created for every
                                    // NutritionInfoEffect, so two such effects in a row produce
                                    // two instances.
                                    NutritionFactsDialogFragment().apply {
                                        arguments = Bundle().apply {
                                            // ShowNutritionFacts combines the restaurant id and
                                            // the menu item detail from the effect. It is stored
                                            // as a Parcelable under a literal key, not through
                                            // setFlowDataArguments as in index 22.
                                            putParcelable(
                                                "extra_flow_data",
                                                NutritionFactsFlowData.ShowNutritionFacts(
                                                    effect.restaurantId,
                                                    effect.menuItemDetail
                                                )
                                            )
                                        }
                                        // The tag passed to B is the literal class name string
                                        // NutritionFactsDialogFragment.
                                        B(
                                            supportFragmentManager,
                                            "NutritionFactsDialogFragment"
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Index 25 turns modifier view events from the recipe screen into events for viewModel
            // or customizeItem; the let skips a null value.
            25 -> {
                (owner as MenuItemDetailsFragmentFilteringRecipe).apply {
                    t?.let {
                        when (t as ModifierDetailsView.ViewEvent) {
                            ModifierDetailsView.ViewEvent.OnAddToOrderEvent -> {
                                // Add to order reaches the viewModel as DismissEvent, not as a
                                // separate add event.
                                viewModel.accept(OrderDetailsEvent2.DismissEvent)
                            }
                            // Dismiss and refresh both send Opened to customizeItem.
                            ModifierDetailsView.ViewEvent.OnDismissEvent -> {
                                customizeItem.store(OrderDetailsEvent.Opened)
                            }
                            ModifierDetailsView.ViewEvent.OnRefreshEvent -> {
                                customizeItem.store(OrderDetailsEvent.Opened)
                            }
                            is ModifierDetailsView.ViewEvent.OnSelectOptionEvent -> {
                                // The node and the selected option are copied from the view event
                                // into the view model's own OnSelectOptionEvent.
                                viewModel.accept(
                                    OrderDetailsEvent2.OnSelectOptionEvent(
                                        (t as ModifierDetailsView.ViewEvent.OnSelectOptionEvent).node,
                                        (t as ModifierDetailsView.ViewEvent.OnSelectOptionEvent).selectedOption
                                    )
                                )
                            }
                            is ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent -> Unit
                            is ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent -> {
                                // Toggling an option group, in the branch above, sends nothing. A
                                // change to the special instructions carries both the node and the
                                // new instructions.
                                viewModel.accept(
                                    OrderDetailsEvent2.OnChangeSpecialInstructionsEvent(
                                        (t as ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent).node,
                                        (t as ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent).instructions
                                    )
                                )
                            }
                            is ModifierDetailsView.ViewEvent.OnNextClickedEvent -> {
                                // A click on next carries only the node the view reported.
                                viewModel.accept(
                                    OrderDetailsEvent2.NextClickEvent(
                                        (t as ModifierDetailsView.ViewEvent.OnNextClickedEvent).node
                                    )
                                )
                            }
                            is ModifierDetailsView.ViewEvent.OnBackEvent -> {
                                // OnBackEvent reaches the viewModel as RetryEvent. This observer
                                // does not pop or dismiss anything itself.
                                viewModel.accept(OrderDetailsEvent2.RetryEvent)
                            }
                        }
                    }
                }
            }
            // Index 26 handles filter effects. Only ApplyFilterEffect acts, and a null value or
            // any other effect is ignored.
            26 -> {
                (owner as FilterMenuBottomSheetDialog).apply {
                    if (t != null) {
                        when (val effect = t as FilterEffect) {
                            is FilterEffect.ApplyFilterEffect -> {
                                // A parent fragment that implements FilterListener takes priority.
                                // Only without one is the listener looked up through AppHelpers.findListener.
                                // dismiss() follows in both cases, even if no listener was found.
                                if (parentFragment is FilterListener) {
                                    (parentFragment as? FilterListener)?.onFilterApplied(
                                        effect.dateTime,
                                        effect.checkedMenuId
                                    )
                                } else {
                                    (AppHelpers.findListener(
                                        this,
                                        FilterListener::class.java
                                    ) as FilterListener?)?.onFilterApplied(
                                        effect.dateTime,
                                        effect.checkedMenuId
                                    )
                                }
                                dismiss()
                            }
                            else -> Unit
                        }
                    }
                }
            }
            // Index 27 fills a scanned card number into CardsView. A null owner, a null event or
            // any other event does nothing.
            27 -> {
                (owner as CardsView?)?.run {
                    // The cast is to a nullable type, so a null value reaches the else branch
                    // instead of throwing.
                    when (val event = t as CardScanEvent?) {
                        is CardScanEvent.OnCardNumberScanned -> setCardNumber(event.cardNumber)
                        else -> Unit
                    }
                }
            }
            else -> {
                (owner as BottomSheetPermissionDialog2).onPermissionViewOutput(
                    t as PermissionView.Output
                )
            }
        }
    }
}
