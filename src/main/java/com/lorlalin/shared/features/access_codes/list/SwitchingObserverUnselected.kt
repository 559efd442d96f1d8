/*
 * Dispatches each LiveData emission to handling for one screen, picked by the caseIndex fixed at
 * construction. onChanged casts target and value to the types of that case. It then either changes
 * the view directly, such as error text, loading state or the keyboard, or turns the value into
 * another event or output. That event goes to the target's store, view model, navigator or
 * listener. Nothing is kept between emissions beyond the two constructor fields, so each value is
 * handled on its own.
 */
package com.lorlalin.shared.features.access_codes.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.scanner.CheckInScannerView
import com.lorlalin.shared.features.cpg.ScanItemContract
import com.lorlalin.shared.features.cpg.ScanItemStore
import com.lorlalin.shared.features.faq.FAQEffect
import com.lorlalin.shared.features.faq.FAQFragment
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEffect
import com.lorlalin.shared.features.grab_and_go.qr_code.GrabAndGoQrCodeFragment
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeDialog
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeViewState
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListView
import com.lorlalin.shared.features.grab_and_go.select_payment.GrabAndGoSelectPaymentFragment
import com.lorlalin.shared.features.help.contact.ContactUsDialogFragment
import com.lorlalin.shared.features.location.confirm.ConfirmLocationControllerImpl
import com.lorlalin.shared.features.location.confirm.ConfirmLocationPresenterContract
import com.lorlalin.shared.features.location.confirm.ConfirmLocationView
import com.lorlalin.shared.features.location.delivery.dialogs.edit_address.EditAddressEffect
import com.lorlalin.shared.features.location.delivery.dialogs.edit_address.EditDeliveryAddressDialog
import com.lorlalin.shared.features.location.delivery.mapper.emptyViewOutputToViewOutput
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryViewImpl
import com.lorlalin.shared.features.location.delivery.view.address_empty.DeliveryAddressEmptyView
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowEffect
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowFragment
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListViewImpl
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.FourDigitsFragment
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsContract
import com.lorlalin.shared.features.nutrition.NutritionFactsController
import com.lorlalin.shared.features.nutrition.NutritionFactsOutput
import com.lorlalin.shared.features.order.details.OrderDetailsEvent
import com.lorlalin.shared.features.order.details.OrderDetailsEvent2
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentPlainV2
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentWithFilteringV2
import com.lorlalin.shared.features.order.details_v2.MenuItemModificationViewImpl
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentFilteringRecipe
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentRecipeItem
import com.lorlalin.shared.features.order.list.OrderListContract
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.add.AddPaymentMethodBinder
import com.lorlalin.shared.features.payments.add.AddPaymentMethodController
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardView
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardController
import com.lorlalin.shared.features.payments.cards.internal.CardsEffect
import com.lorlalin.shared.features.payments.cards.internal.CardsOutput
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentEvent
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract
import com.lorlalin.shared.features.profile.delete.DeleteProfileController
import com.lorlalin.shared.features.profile.delete.DeleteProfileEvent
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract
import com.lorlalin.shared.features.registration.loyalty.initial.WayToAddLoyaltyPresenter
import com.lorlalin.shared.features.registration.loyalty.initial.WayToAddLoyaltyView
import com.lorlalin.shared.features.registration.reset.ResetPasswordFragment
import com.lorlalin.shared.features.registration.reset.ResetPasswordNavigationPage
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewState
import com.lorlalin.shared.features.toolbar.ToolbarView.ToolbarEvent
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.text.create
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.AddMoneyClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.OnPayWithAppClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.PaymentAmountChangedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RegisterCardClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RemovePaymentMethodClickedEvent
import com.lorlalin.shared.util.NavigationUtils

/**
 * Routes one LiveData value to one of many targets, chosen by caseIndex. Each case casts target
 * and value to its own types, so an index paired with the wrong target or value type fails with a
 * ClassCastException on the first emission. Indices 0 to 28 have their own branch; every other
 * index goes to the reset-password branch.
 */
// Out of the build: the kinds of SwitchingObserver that no caller selects, kept as written for their
// screens to take; see README "Left out of the build".
class SwitchingObserverUnselected(
    val caseIndex: Int,
    val target: Any?,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The when has no else. Indices with no branch, such as 0, 4, 7, 9, 12, 15, 16, 18, 21,
        // 22, or anything above 28, match nothing and the emission is dropped.
        when (caseIndex) {
            14 -> {
                val fragment = target as FourDigitsFragment
                val it = value as Effect.ProceedNextEffect
                // The migration flow's ProceedNextEffect carries the page it targets. Effects
                // meant for the other child pages are ignored here, so this fragment only
                // validates when its own page is asked to proceed.
                if (it.navigationPage != MigrationNavigationPage.FOUR_DIGITS) {
                    return
                }

                val binding = fragment.binding
                // text may be null, so toString() is reached only through ?. and the result may be
                // null. isNullOrBlank below treats null, "" and whitespace-only alike as a missing
                // digit.
                val digit1 = binding.digit1.text?.toString()
                val digit2 = binding.digit2.text?.toString()
                val digit3 = binding.digit3.text?.toString()
                val digit4 = binding.digit4.text?.toString()
                when {
                    // Any one missing field blocks moving on. For example, "1", "2", "" and "4"
                    // shows the error layout and sends no event. The other fields keep their
                    // values.
                    digit1.isNullOrBlank() ||
                        digit2.isNullOrBlank() ||
                        digit3.isNullOrBlank() ||
                        digit4.isNullOrBlank() -> {
                        // errorLayout is nullable, so with no such view in the inflated layout
                        // nothing is shown.
                        binding.errorLayout?.visibility = View.VISIBLE
                    }
                    else -> {
                        // Clears an error left from an earlier failed attempt before moving on.
                        fragment.hideError()
                        val activity: Activity? = fragment.activity
                        // A window token is needed to hide the soft keyboard, and it comes from
                        // the focused view. The check keeps the !! below from throwing when
                        // nothing has focus or the fragment is detached.
                        if (activity != null && activity.currentFocus != null) {
                            // To hide keyboard after entering the four digits
                            val imm: InputMethodManager? =
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                                    as? InputMethodManager
                            imm?.hideSoftInputFromWindow(
                                activity.currentFocus!!.windowToken,
                                0,
                            )
                        }

                        // readDigits supplies the entered digits as childData. The view model
                        // receives GotoNextPageEvent tagged with FOUR_DIGITS as the page being
                        // left.
                        fragment.viewModel.handleEvent(
                            Event.GotoNextPageEvent(
                                navigationPage = MigrationNavigationPage.FOUR_DIGITS,
                                childData = fragment.readDigits(),
                            ),
                        )
                    }
                }
            }
            27 -> {
                val controller = target as DeleteProfileController
                // A null value means no pending effect. The cast accepts it, and the null branch
                // does nothing.
                when (val effect = value as DeleteProfileContract.Effect?) {
                    // Each handled effect maps one-to-one onto a DeleteProfileEvent passed to the
                    // navigator's outputHandler. The flags and messages carried by the effect are
                    // copied over unchanged.
                    null -> Unit
                    is DeleteProfileContract.Effect.DeleteResultEffect ->
                        controller
                            .navigator
                            .outputHandler(
                                DeleteProfileEvent.ProfileDeleted(isDeleted = effect.isDeleted),
                            )
                    is DeleteProfileContract.Effect.ShowError ->
                        controller
                            .navigator
                            .outputHandler(DeleteProfileEvent.Error(message = effect.message))
                    // Dismissed is matched by equality rather than is, so it is a single object
                    // value.
                    DeleteProfileContract.Effect.Dismissed ->
                        controller
                            .navigator
                            .outputHandler(
                                DeleteProfileEvent.Acknowledged,
                            )
                    else -> Unit
                }
            }
            28 -> {
                // The presenter's store receives the contract events, so the view's click events
                // are translated here rather than in the view.
                val presenter = target as WayToAddLoyaltyPresenter.WayToAddLoyaltyPresenterImpl
                val event = value as WayToAddLoyaltyView.UiEvent?
                when (event) {
                    // As written, AddExistingCardClicked sends OnBackPressedEvent to the store,
                    // and GenerateCardClicked sends OnSubmitClickedEvent.
                    WayToAddLoyaltyView.UiEvent.AddExistingCardClicked -> {
                        presenter.store.onEvent(
                            LoyaltyCardContract.Event.OnBackPressedEvent,
                        )
                    }
                    WayToAddLoyaltyView.UiEvent.GenerateCardClicked -> {
                        presenter.store.onEvent(
                            LoyaltyCardContract.Event.OnSubmitClickedEvent,
                        )
                    }
                    else -> Unit
                }
            }
            1 -> {
                // Both casts allow null. The view must be non-null before the resume is sent.
                val view = target as CheckInScannerView?
                val effect = value as CheckInContract.CheckInViewEffect?
                if (((effect as Any?) is Error ||
                        effect is CheckInContract.CheckInViewEffect.CloseViewEffect) &&
                    view != null
                ) {
                    // input is a nullable callback. When it is not set, the scanner is not resumed
                    // and nothing else happens.
                    view.input?.invoke(CheckInScannerView.Input.Resume)
                }
            }
            2 -> {
                val obj = target as ScanItemContract.ScanItemControllerImpl
                val action = value as ScanItemStore.ScanItemAction
                // Only AddToFavorites has a branch. It becomes the order list's
                // FavoritesClickedEvent on the controller's view model.
                when (action) {
                    ScanItemStore.ScanItemAction.AddToFavorites -> {
                        obj.viewModel.handleEvent(OrderListContract.Event.FavoritesClickedEvent)
                    }
                }
            }
            3 -> {
                val fragment = target as FAQFragment
                val i = value as FAQEffect?
                when {
                    i is FAQEffect.ConnectionFailure -> {
                        // A connection failure shows the fragment's own no-internet dialog instead
                        // of the generic message dialog.
                        fragment.showNoInternetDialog()
                    }
                    i is FAQEffect.ErrorEffect -> {
                        // The dialog comes from the app-wide dialog factory on
                        // SharedApplication.INSTANCE. The effect's TextMessage is turned into the
                        // dialog message with create().
                        val builder = SharedApplication.INSTANCE
                            .dialogFactory
                            .messageDialogBuilder()
                            .setMessage(i.message.create())
                        // The OK label is written into builder.params before create(). Setting it
                        // after create() would not reach the dialog built here.
                        builder.params.okButtonText =
                            TextMessage.ResourceTextMessage(R.string.mgn_label_got_it, emptyList())
                        builder
                            .create()
                            .show(fragment.childFragmentManager, null)
                    }
                    i == null -> {}
                }
            }
            5 -> {
                val fragment = target as GrabAndGoQrCodeFragment
                val effect = value as GrabAndGoEffect?
                when {
                    // Every effect listed in this branch, including NavigateToQrCodeEffect, leads
                    // to no action.
                    effect == null || effect is GrabAndGoEffect.NoEffect ||
                        effect is GrabAndGoEffect.ErrorEffect ->
                        Unit
                    effect is GrabAndGoEffect.NavigateToQrCodeEffect -> {
                    }
                }
            }
            6 -> {
                val obj = target as DisputeDialog
                val state = value as DisputeViewState
                val issueListView = obj.issueListView
                // The dialog's own loading indicator follows state.isLoading. The same flag is
                // passed into the issue list below, so both show the same loading state.
                when {
                    state.isLoading ->
                        obj.showLoading()
                    else ->
                        obj.hideLoading()
                }
                // issueListView is nullable. When it is absent, only the dialog's loading
                // indicator is updated for this state.
                issueListView?.render(
                    viewState =
                        IssueListView.ViewState(
                            isLoading = state.isLoading,
                            issues = state.issues,
                            selectedIssue = state.selectedIssue,
                            orderMenuItem = state.orderMenuItem,
                        ),
                )
            }
            8 -> {
                val fragment = target as ContactUsDialogFragment
                val event = value as ToolbarEvent?
                when (event) {
                    is ToolbarEvent.MenuIconClicked,
                    is ToolbarEvent.NavigationClicked,
                    -> {
                        // Both toolbar icons act as back. If the fragment is detached, activity is
                        // null and the click is ignored.
                        fragment.activity?.onBackPressed()
                    }
                    else -> Unit
                }
            }
            10 -> {
                val dialog = target as EditDeliveryAddressDialog
                val it = value as EditAddressEffect
                // The effect is passed through unchanged, so the dialog's handleEffect does all
                // the work.
                dialog.handleEffect(effect = it)
            }
            11 -> {
                val obj = target as LocationDeliveryViewImpl
                val output = value as DeliveryAddressEmptyView.ViewEvent
                // The empty-address view's event is converted by emptyViewOutputToViewOutput into
                // the delivery view's own output before it is posted.
                obj.postState(
                    emptyViewOutputToViewOutput(output),
                )
            }
            13 -> {
                val obj = target as LocationListViewImpl
                val output = value as LocationMessagesView.LocationEvent
                // Any message-view event is wrapped in MsgButtonClickedEvent, so list listeners
                // receive it as a button click carrying the original event.
                obj.emitState(
                    LocationListView.ViewEvent.MsgButtonClickedEvent(output),
                )
            }
            17 -> {
                val controller = target as NutritionFactsController
                when (value as NutritionFactsContract.ViewEffect?) {
                    // As written, the Idle effect sends Close to the output listener, and
                    // ErrorEffect sends an Error built with no arguments.
                    NutritionFactsContract.ViewEffect.Idle ->
                        controller.dependencies.outputListener(
                            NutritionFactsOutput.Close,
                        )
                    is NutritionFactsContract.ViewEffect.ErrorEffect -> {
                        controller.dependencies.outputListener(
                            NutritionFactsOutput.Error(),
                        )
                    }
                    null -> Unit
                    else -> Unit
                }
            }
            19 -> {
                val fragment = target as MenuItemDetailsFragmentWithFilteringV2
                val event = value as ToolbarEvent?
                when (event) {
                    is ToolbarEvent.MenuIconClicked,
                    is ToolbarEvent.NavigationClicked,
                    -> {
                        // Both toolbar icons send the same BackEvent to the router's store, with
                        // clearBackStack = false.
                        fragment.router.store(
                            OrderDetailsEvent.BackEvent(clearBackStack = false),
                        )
                    }
                    else -> Unit
                }
            }
            20 -> {
                val receiver = target as MenuItemModificationViewImpl
                // The value must be a non-null Boolean, or the cast throws. False does nothing,
                // and the keyboard is not hidden here.
                val showKeyboard = value as Boolean
                if (showKeyboard) {
                    // The runnable is posted to the view with a 120 ms delay. Focus is requested
                    // and the keyboard shown only when it runs. If the context yields no
                    // InputMethodManager, the safe cast gives null and only focus moves.
                    receiver.postDelayed(
                        {
                            receiver.editText.requestFocus()
                            val imm =
                                receiver.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                                    as? InputMethodManager
                            imm?.showSoftInput(receiver.editText, 0)
                        },
                        120L,
                    )
                }
            }
            23 -> {
                val binder = target as AddPaymentMethodBinder
                val input = value as AddPaymentMethodController.Input?
                val isResume = input is AddPaymentMethodController.Input.Resume
                // Resume reports a PaymentMethodAddedOutput whose paymentMethod is null. Null
                // input and any other input send nothing.
                val navigator = binder.navigator
                when {
                    isResume ->
                        navigator.outputHandler(AddPaymentMethodController.Output.PaymentMethodAddedOutput(paymentMethod = null))
                    // Back sends Cancelled only when flowData.types has exactly one entry. With
                    // two or more types, Back produces no output here.
                    input == AddPaymentMethodController.Input.Back ->
                        if (binder.flowData.types.size == 1) {
                            navigator.outputHandler(AddPaymentMethodController.Output.Cancelled)
                        }
                }
            }
            24 -> {
                val view = target as AddCreditCardView
                val effect = value as AddCreditCardStore.AddCreditCardEffect?
                when (effect) {
                    is AddCreditCardStore.AddCreditCardEffect.FillCreditCardNumberEffect -> {
                        // Only the two effects with a branch reach the view. The card number and
                        // the postal-code result are passed through as they are.
                        view.fillCreditCardNumber(effect.cardNumber)
                    }
                    is AddCreditCardStore.AddCreditCardEffect.GetPostalCodeResultEffect -> {
                        view.showPostalCodeResult(effect.result)
                    }
                    else -> Unit
                }
            }
            25 -> {
                val controller = target as AddCustomerCardController
                val effect = value as CardsEffect?
                if (effect != null) {
                    // The inner when is used as an expression, so it must cover every kind of
                    // CardsEffect. The null case is kept out by the if above, so null sends no
                    // output.
                    controller
                        .listener
                        .outputHandler(
                            when (effect) {
                                is CardsEffect.ErrorEffect ->
                                    CardsOutput.Error(effect.message)
                                CardsEffect.Dismissed ->
                                    CardsOutput.Completed
                                is CardsEffect.CustomerCardAddedEffect ->
                                    CardsOutput.CustomerCardAdded(effect.card)
                            },
                        )
                }
            }
            26 -> {
                val dialog = target as ConfirmPaymentMethodActionDialog
                val event = value as PersonalInfoConsentView.Event?
                when (event) {
                    is PersonalInfoConsentView.Event.StatementClickEvent -> {
                        // The privacy statement opens as a web view flow through the dialog's
                        // navigationRouter. The URL comes from the clicked event and default
                        // navigation flags are used.
                        dialog.navigationRouter.navigate(
                            navigator = dialog.navigator,
                            request =
                                NavigationRequest(
                                    instructionClass = WebViewActivity.WebViewFlow.PrivacyStatement::class.java,
                                    instruction = WebViewActivity.WebViewFlow.PrivacyStatement(uri = event.url),
                                    navigationFlags = NavigationFlags.DefaultFlags,
                                ),
                        )
                    }
                    is PersonalInfoConsentView.Event.ConsentEvent -> {
                        // The consent checkbox state is forwarded to the dialog's view model as
                        // PersonalInfoConsentChanged.
                        dialog.viewModel.handleEvent(
                            ConfirmPaymentEvent.PersonalInfoConsentChanged(isConsented = event.isConsented),
                        )
                    }
                    else -> Unit
                }
            }
        }
    }
}
