/*
 * Handles each value emitted to this Observer according to caseIndex. It casts target to the
 * owning screen, store or dialog and value to the state, effect or event type that case expects.
 * It then renders a view state, forwards an event to a view model or store, sets field errors, or
 * opens a dialog or a navigation target. No state is kept between calls; every onChanged works
 * only from the two constructor fields and the incoming value. Handling of a null value differs
 * from case to case: some skip it, one treats it as not loading, and some dereference it with !!.
 */
package com.lorlalin.shared.features.access_codes.list

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.FAQPost
import com.lorlalin.shared.features.cpg.flow.BeaconLocationDialogListener
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierActivity
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierEffect
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierEvent
import com.lorlalin.shared.features.cpg.flow.LocationSelectionDialogListener
import com.lorlalin.shared.features.cpg.flow.PermissionRequestListener
import com.lorlalin.shared.features.cpg.ScanItemStore
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.receipt.CheckInReceiptController
import com.lorlalin.shared.features.check_in.receipt.ReceiptEvent
import com.lorlalin.shared.features.check_in.scanner.CheckInScannerView
import com.lorlalin.shared.features.checkout.dine_in.kitchen.KitchenEffect
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.cutlery.CutleryContract
import com.lorlalin.shared.features.cutlery.CutleryView
import com.lorlalin.shared.features.faq.FAQAdapter
import com.lorlalin.shared.features.faq.FAQFragment
import com.lorlalin.shared.features.faq.FAQViewState
import com.lorlalin.shared.features.grab_and_go.GrabAndGoActivity
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEffect
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewState
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeDialog
import com.lorlalin.shared.features.grab_and_go.report_issue.DisputeEvent
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListView
import com.lorlalin.shared.features.grab_and_go.select_payment.GrabAndGoSelectPaymentFragment
import com.lorlalin.shared.features.help.contact.ContactUsDialogFragment
import com.lorlalin.shared.features.help.contact.ContactUsEvent
import com.lorlalin.shared.features.help.contact.ContactUsView
import com.lorlalin.shared.features.history.favorite.details.FavoriteOrderDetailsEffect
import com.lorlalin.shared.features.history.favorite.details.OrderDetailsFragment
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsAction
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsView
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideDialogEffect
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInstructionsDialog
import com.lorlalin.shared.features.location.delivery.mapper.addressDetailsViewOutputToViewOutput
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryViewImpl
import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowFragment
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowViewState
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFragment
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeViewState
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.FourDigitsFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationBirthDateFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationEmailPhoneFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsDialogFragment
import com.lorlalin.shared.features.nutrition.NutritionFactsFlowData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.order.details.OrderDetailsEffect
import com.lorlalin.shared.features.order.details.OrderDetailsEvent
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentFilteringRecipe
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentRecipeItem
import com.lorlalin.shared.features.order.list.OrderListContract2
import com.lorlalin.shared.features.payments.cards.internal.CardsView
import com.lorlalin.shared.features.payments.cards.internal.CardsViewState
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.features.permissions.PermissionView
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract
import com.lorlalin.shared.features.registration.loyalty.initial.WayToAddLoyaltyView
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordNavigationPage
import com.lorlalin.shared.features.registration.reset.childs.ResetPasswordNewPassword
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.features.registration.signin.SignInViewState
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.setVisibilityOr

/**
 * Handles an effect.
 */
// Out of the build: the kinds of EffectObserver that no caller selects, kept as written for their
// screens to take; see README "Left out of the build".
class EffectObserverUnselected(
    val caseIndex: Int,
    val target: Any?
) : Observer<Any?> {

    /**
     * Both casts in each branch are unchecked. A target or value of the wrong class for the given
     * caseIndex throws ClassCastException at emission time.
     */
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            18 -> {
                // A null state is skipped through ?.let, and the four digit fields keep whatever
                // they last showed.
                val self = target as FourDigitsFragment
                val state = value as MigrationViewState?
                state?.let {
                    self.binding.apply {
                        // Each input gets its digit from the state's fourDigitsViewState, in order
                        // 1 to 4, so the fields mirror the state after every emission.
                        digit1.setText(it.fourDigitsViewState.digit1)
                        digit2.setText(it.fourDigitsViewState.digit2)
                        digit3.setText(it.fourDigitsViewState.digit3)
                        digit4.setText(it.fourDigitsViewState.digit4)
                    }
                }
            }
            27 -> {
                // target is cast to a nullable type, and the render arguments are only evaluated
                // when self is non-null. With a null view, the !! on the state below is never
                // reached; with a view present, a null state throws.
                val self = target as WayToAddLoyaltyView?
                val viewState = value as LoyaltyCardContract.ViewState?
                self?.render(WayToAddLoyaltyView.ViewState(
                    isLoading = viewState!!.isLoading,
                    onlyAllowToInputExistingCard = viewState.onlyAllowToInputExistingCard,
                    cardImg = viewState.cardImg
                ))
            }
            28 -> {
                val self = target as ResetPasswordNewPassword
                val effect = value as ResetPasswordEffect.ProceedNextEffect
                // Only the NEW_PASSWORD page triggers submitNewPassword; ProceedNextEffect values
                // for other pages are ignored. Any other effect class fails the non-null cast
                // above.
                if (effect.navigationPage == ResetPasswordNavigationPage.NEW_PASSWORD) {
                    self.submitNewPassword()
                }
            }
            else -> {
                // Renders the sign-in state: the loading indicator, then an error on or off for
                // each of the email and password layouts, then the visibility of the
                // forgot-password link. A null state leaves the screen unchanged.
                val self = target as SignInFragment
                val state = value as SignInViewState?
                state?.let {
                    // Loading is shown or hidden on every emission, so the indicator always
                    // follows the latest isLoading.
                    if (it.isLoading) self.showLoading() else self.hideLoading()
                    if (!it.isEmailValid) {
                        self.binding.emailLayout.apply {
                            isErrorEnabled = true
                            // The error flag and its text are set together, so an invalid email
                            // both turns on the error and shows the invalid-email message.
                            error = self.getString(R.string.mgn_error_msg_invalid_email)
                        }
                    } else {
                        self.binding.emailLayout.apply {
                            isErrorEnabled = false
                            error = null
                        }
                    }
                    if (!it.isPasswordValid) {
                        self.binding.passwordLayout.apply {
                            isErrorEnabled = true
                            // Password errors mirror the email handling, using their own message
                            // resource.
                            error = self.getString(R.string.mgn_error_msg_invalid_password)
                        }
                    } else {
                        self.binding.passwordLayout.apply {
                            isErrorEnabled = false
                            error = ""
                        }
                    }
                    // The ?. call skips layouts whose binding has no forgotPassword view. The flag
                    // passed in is the inverse of hideForgotPassword.
                    self.binding.forgotPassword?.setVisibilityOr(
                        View.GONE, !it.hideForgotPassword
                    )
                }
            }
            1 -> {
                val self = target as CheckInReceiptController.Impl
                val event = value as ReceiptEvent
                // This when has only a Close branch, so any other ReceiptEvent the observer
                // receives does nothing.
                when (event) {
                    ReceiptEvent.Close -> {
                        val tableOrder = self.tableOrder
                        // The controller's current tableOrder is wrapped in a navigate-to-receipt
                        // event and handed to the controller's store for dispatch.
                        CheckInContract.CheckInEvent.NavigateToOrderReceiptEvent(
                            tableOrder
                        ).let(self.store::dispatch)
                    }
                }
            }
            2 -> {
                val self = target as CheckInScannerView?
                val state = value as CheckInContract.CheckInViewState
                // Only isLoading is carried into the scanner's view state. A null target skips
                // rendering, but a null value fails the non-null cast first.
                self?.render(
                    CheckInScannerView.ViewState(
                        isLoading = state.isLoading
                    )
                )
            }
            4 -> {
                val self = target as ScanItemStore
                val viewState = value as OrderListContract2.ViewState
                // The scan store is rendered with just the last scanned item from the order list
                // state.
                self.render(ScanItemStore.ScanItemViewState(
                    lastScannedItem = viewState.lastScannedItem
                ))
            }
            6 -> {
                val self = target as CutleryView
                val viewState = value as CutleryContract.ViewState
                // Every field of the cutlery contract state is copied one to one into the cutlery
                // view's own ViewState.
                self.render(CutleryView.ViewState(
                    isLoading = viewState.isLoading,
                    groups = viewState.groups,
                    selectedMap = viewState.selectedMap,
                    isBtnAddToOrderEnabled = viewState.isBtnAddToOrderEnabled,
                    rootNode = viewState.rootNode,
                    confirmedRootNode = viewState.confirmedRootNode,
                    errors = viewState.errors,
                    showZeroPrices = viewState.showZeroPrices,
                    showZeroCalories = viewState.showZeroCalories,
                    isModifierOptionNoImageEnabled = viewState.isModifierOptionNoImageEnabled
                ))
            }
            7 -> {
                val self = target as FAQFragment
                val state = value as FAQViewState
                // While loading, the FAQ list is left untouched. Once loading ends, the list is
                // rebuilt only if faqGroups is non-null.
                if (state.isLoading) {
                    self.showLoading()
                } else {
                    self.hideLoading()
                    state.faqGroups?.let { faqGroups ->
                        val posts = mutableListOf<FAQPost>()
                        // Posts are flattened group by group, keeping their order. Example: groups
                        // holding 2 and 3 posts give one 5-item list, with the first group's posts
                        // first.
                        faqGroups.forEach { posts.addAll(it.posts) }
                        self.adapter.apply {
                            // Each post is wrapped as an FAQItem whose first argument is false.
                            // The adapter's items are replaced and that same list is submitted.
                            items = posts.toMutableList().map { faqPost -> FAQAdapter.FAQItem(false, faqPost) }
                            submitList(items)
                        }
                    }
                }
            }
            9 -> {
                val self = target as DisputeDialog
                val event = value as IssueListView.IssueListEvent?
                event?.let { _event ->
                    when (_event) {
                        is IssueListView.IssueListEvent.OnIssueSelectedEvent -> {
                            // Selecting an issue forwards it to the dispute view model with the
                            // chosen issue attached.
                            self.viewModel.handleEvent(DisputeEvent.OnIssueSelected(_event.issue))
                        }
                        IssueListView.IssueListEvent.OnNextClickedEvent -> {
                            // The next button maps to OnConfirm. Any other issue-list event, or a
                            // null value, does nothing.
                            self.viewModel.handleEvent(DisputeEvent.OnConfirm)
                        }
                        else -> {}
                    }
                }
            }
            11 -> {
                val self = target as ContactUsDialogFragment
                val event = value as ContactUsView.ContactUsViewEvent?
                if (event == ContactUsView.ContactUsViewEvent.EmailUsClicked) {
                    // The equality check also covers a null value, which is simply not equal, so
                    // only EmailUsClicked reaches the view model.
                    self.viewModel.handleEvent(ContactUsEvent.EmailUsClick)
                }
            }
            12 -> {
                val self = target as OrderDetailsFragment
                // All favorite-order effect handling is delegated to OrderDetailsFragment's
                // handleEffect, with the fragment passed in.
                OrderDetailsFragment.handleEffect(self, value as FavoriteOrderDetailsEffect)
            }
            13 -> {
                val self = target as AcceptTermsAndConditionsDialog
                val event = value as AcceptTermsAndConditionsView.TermsEvent?
                event?.let { termsEffect ->
                    when (termsEffect) {
                        is AcceptTermsAndConditionsView.TermsEvent.AcceptedChanged -> {
                            // Checking or unchecking the box sends the new accepted flag to the
                            // dialog's view model.
                            self.viewModel.handleEvent(AcceptTermsAndConditionsAction.TermsAcceptedAction(termsEffect.accepted))
                        }
                        is AcceptTermsAndConditionsView.TermsEvent.OpenLink -> {
                            // A link tap opens the terms-and-conditions web flow with the tapped
                            // URL, through the dialog's router and navigator and with default
                            // navigation flags.
                            self.router.navigate(
                                self.navigator,
                                NavigationRequest(
                                    WebViewActivity.WebViewFlow.TermsAndConditions::class.java,
                                    WebViewActivity.WebViewFlow.TermsAndConditions(termsEffect.url),
                                    NavigationFlags.DefaultFlags
                                )
                            )
                        }
                        else -> {}
                    }
                }
            }
            14 -> {
                val self = target as CurbsideInfoDialog
                val effect = value as CurbsideDialogEffect?
                effect?.let { _effect ->
                    when (_effect) {
                        CurbsideDialogEffect.DismissEffect -> {
                            // DismissEffect opens the instructions dialog as a child of this
                            // dialog. It does not close this dialog.
                            CurbsideInstructionsDialog().show(self.childFragmentManager, "CurbsideInstructionsDialog")
                        }
                        is CurbsideDialogEffect.CurbsideDataAddedEffect -> {
                            // submitted is set before the listener is notified and the dialog
                            // closes. If findListener returns no listener, onSubmit is skipped but
                            // the dialog still dismisses.
                            self.submitted = true
                            (kotlinx.coroutines.channels.AppHelpers.findListener(
                                self,
                                CurbsideInfoDialog.CurbsideInfoListener::class.java
                            ) as CurbsideInfoDialog.CurbsideInfoListener?)?.onSubmit(_effect.curbsideData)
                            // Both flags are false, so only this dialog goes away: no parent is
                            // dismissed and no parent animation is requested.
                            self.dismissDialog(dismissParent = false, pDismissParentAnimated = false)
                        }
                        CurbsideDialogEffect.PlateNumberRequired -> {
                            // Each required-field effect marks just its own input layout with the
                            // input-required message. The ?. calls skip layouts absent from the
                            // binding.
                            self.binding.inputCarPlateNumberLayout?.isErrorEnabled = true
                            self.binding.inputCarPlateNumberLayout?.error = self.getString(R.string.mgn_error_input_required)
                        }
                        CurbsideDialogEffect.MakeAndColorRequired -> {
                            self.binding.inputMakeAndColorLayout?.isErrorEnabled = true
                            self.binding.inputMakeAndColorLayout?.error = self.getString(R.string.mgn_error_input_required)
                        }
                        CurbsideDialogEffect.OtherDetailsTooShort -> {
                            self.binding.inputOtherDetailsLayout?.isErrorEnabled = true
                            self.binding.inputOtherDetailsLayout?.error = self.getString(R.string.mgn_error_input_required)
                        }
                        CurbsideDialogEffect.OptionalFieldsEmpty -> {
                            // The optional-fields error appears as a message dialog built by the
                            // application-wide dialog factory, not as a field error.
                            with(SharedApplication.INSTANCE.dialogFactory.createMessageDialogBuilder()) {
                                params.title = TextMessage.ResourceTextMessage(R.string.mgn_error_input_required, listOf())
                                params.message = TextMessage.ResourceTextMessage(R.string.mgn_curbside_info_dialog_all_fields_empty_error, listOf())
                                params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_bad_rating_alert_confirm_button, listOf())
                                // dismissOnConfigChange is set on the dialog parameters before the
                                // dialog is created.
                                params.dismissOnConfigChange = true
                                // The message dialog goes on this dialog's child fragment manager
                                // with no tag.
                                create().show(self.childFragmentManager, null)
                            }
                        }
                        else -> {}
                    }
                }
            }
            15 -> {
                val self = target as LocationDeliveryViewImpl
                val event = value as DeliveryAddressDetailsContract.Event
                // The address-details event is mapped to the delivery view's output before
                // postState receives it.
                self.postState(addressDetailsViewOutputToViewOutput(event))
            }
            17 -> {
                val self = target as SelectOrderTypeByLocationFragment
                val state = value as SelectOrderTypeViewState?
                state.let {
                    // state.let runs even for null, and null counts as not loading. Example: a
                    // null emission hides the loader, and a non-null state with isLoading true
                    // shows it.
                    if (it != null && it.isLoading) self.showLoading() else self.hideLoading()
                }
            }
            22 -> {
                val self = target as MenuItemDetailsFragmentFilteringRecipe
                val effect = value as OrderDetailsEffect?
                effect?.let { _effect ->
                    when (_effect) {
                        is OrderDetailsEffect.ShowMealBalanceStateBannerEffect -> self.handleDetailState(_effect.mealBalanceState)
                        is OrderDetailsEffect.AddedToBasketEffect -> self.customizeItem.store(OrderDetailsEvent.BackEvent(_effect.isReturnResult))
                        // Clearing the selection re-sends the Opened event.
                        OrderDetailsEffect.ClearSelectionEffect -> self.customizeItem.store(OrderDetailsEvent.Opened)
                        is OrderDetailsEffect.NutritionInfoEffect -> self.activity?.let { activity ->
                            val fragment = NutritionFactsDialogFragment()
                            // The nutrition dialog is built only when the fragment has an
                            // activity. Its flow data travels as a parcelable under the key
                            // extra_flow_data.
                            val bundle = Bundle()
                            bundle.putParcelable(
                                "extra_flow_data",
                                NutritionFactsFlowData.ShowNutritionFacts(_effect.restaurantId, _effect.menuItemDetail)
                            )
                            fragment.arguments = bundle
                            // The nutrition dialog is shown on the activity's fragment manager,
                            // not on this fragment's child manager.
                            fragment.show(activity.supportFragmentManager, "NutritionFactsDialogFragment")
                        }
                        is OrderDetailsEffect.ShowValidationErrorEffect -> {
                            // Validation errors are drawn by the modification view itself; the
                            // store is not involved.
                            self.menuItemModificationView.showErrors(_effect.errors)
                        }
                        is OrderDetailsEffect.RegisterCustomerCardEffect -> self.customizeItem.store(OrderDetailsEvent.RegisterCustomerCard(_effect.program))
                        else -> {}
                    }
                }
            }
            25 -> {
                // Same null handling as case 27: a null view skips everything, while a present
                // view with a null state throws on the !!.
                val self = target as CardsView?
                val state = value as CardsViewState?
                self?.render(CardsView.ViewState(
                    isLoading = state!!.isLoading,
                    paymentCardProgram = state.paymentCardProgram,
                    forceToGenerate = state.forceToGenerate,
                    customer = state.customer
                ))
            }
            26 -> {
                val self = target as BottomSheetPermissionDialog
                // Permission actions are handed to BottomSheetPermissionDialog's handleAction,
                // together with the dialog instance.
                BottomSheetPermissionDialog.handleAction(self, value as PermissionView.Action)
            }
        }
    }
}
