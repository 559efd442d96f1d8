package com.lorlalin.shared.features.access_codes.list

import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.location.confirm.ConfirmLocationControllerImpl
import com.lorlalin.shared.features.location.confirm.ConfirmLocationPresenterContract
import com.lorlalin.shared.features.location.confirm.ConfirmLocationView
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.order.details.MenuItemDetailController.Output as OrderDetailsEvent
import com.lorlalin.shared.features.order.details.StoreProvider
import com.lorlalin.shared.features.order.details.MenuItemDetailsEvent as OrderDetailsEvent2
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentPlainV2
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentFilteringRecipe
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentRecipeItem
import com.lorlalin.shared.features.toolbar.ToolbarView.ToolbarEvent
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.AddMoneyClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.OnPayWithAppClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.PaymentAmountChangedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RegisterCardClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RemovePaymentMethodClickedEvent

/**
 * Routes one LiveData value to one of many targets, chosen by caseIndex. Each case casts target
 * and value to its own types, so an index paired with the wrong target or value type fails with a
 * ClassCastException on the first emission. Indices without a branch do nothing.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 */
class SwitchingObserver(
    val caseIndex: Int,
    val target: Any?,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> {
                val obj = target as AccessCodeListView
                // Only accessCodes and isLoading are copied into the view's own ViewState. Other
                // fields of the contract state never reach the view.
                val vs = value as AccessCodeListContract.ViewState
                obj.render(
                    model = AccessCodeListView.ViewState(
                        accessCodeList = vs.accessCodes,
                        isLoading = vs.isLoading,
                    ),
                )
            }
            4 -> {
                val receiver = target as SendGiftView.SendGiftViewImpl
                val i = value as PaymentListView.PaymentListEvent?
                when {
                    // EmptyEvent dismisses the gift view and ChangePaymentMethodClickedEvent sends
                    // BackEvent. The other payment events and null produce no view event here.
                    i == PaymentListView.PaymentListEvent.EmptyEvent ->
                        receiver.sendEvent(SendGiftView.ViewEvent.DismissEvent)
                    i is ChangePaymentMethodClickedEvent -> {
                        receiver.sendEvent(SendGiftView.ViewEvent.BackEvent)
                    }
                    i is PaymentAmountChangedEvent -> {
                    }
                    i is RemovePaymentMethodClickedEvent -> {
                    }
                    i is AddMoneyClickedEvent -> {
                    }
                    i is OnPayWithAppClickedEvent -> {
                    }
                    i is RegisterCardClickedEvent -> {
                    }
                }
            }
            9 -> {
                val controller = target as ConfirmLocationControllerImpl
                val event = value as ConfirmLocationView.Event
                when (event) {
                    ConfirmLocationView.Event.ConfirmClicked -> {
                        // Each view event maps one-to-one onto a presenter output. A new event
                        // needs its own branch, since this when is exhaustive over the event's
                        // cases.
                        controller.store.handleEvent(
                            ConfirmLocationPresenterContract.Event.ConfirmClicked,
                        )
                    }
                    ConfirmLocationView.Event.MapReady -> {
                        controller.store.handleEvent(
                            ConfirmLocationPresenterContract.Event.MapReady,
                        )
                    }
                    ConfirmLocationView.Event.FindClicked -> {
                        controller.store.handleEvent(
                            ConfirmLocationPresenterContract.Event.FindClicked,
                        )
                    }
                }
            }
            15 -> {
                val fragment = target as PostalCodeFragment
                val it = value as MigrationViewState?
                if (it == null) {
                    return
                }

                // Every non-null state rewrites the field with postalCode. A null state leaves the
                // current text as it is.
                fragment.binding.inputPostalCode.setText(it.postalCodeViewState.code)
            }
            16 -> {
                val fragment = target as SubscribeToEmailFragment
                val it = value as Effect.ProceedNextEffect
                // Like the four-digits child, this acts only when the effect targets
                // SUBSCRIBE_TO_EMAIL.
                if (it.navigationPage != MigrationNavigationPage.SUBSCRIBE_TO_EMAIL) {
                    return
                }

                fragment.viewModel.handleEvent(
                    Event.GotoNextPageEvent(
                        currentPage = MigrationNavigationPage.SUBSCRIBE_TO_EMAIL,
                        childViewState = fragment.buildSubscribeRequest(),
                    ),
                )
            }
            18 -> {
                val fragment = target as MenuItemDetailsFragmentPlainV2
                val event = value as ToolbarEvent?
                when (event) {
                    is ToolbarEvent.MenuIconClicked,
                    is ToolbarEvent.NavigationClicked,
                    -> {
                        // The menu icon and the navigation icon both raise the same back event.
                        // clearBackStack is false for either one.
                        fragment.router.store(
                            OrderDetailsEvent.BackEvent(returnResult = false),
                        )
                    }
                    else -> Unit
                }
            }
            21 -> {
                val fragment = target as MenuItemDetailsFragmentRecipeItem
                val event = value as ModifierDetailsView.ViewEvent?
                when (event) {
                    ModifierDetailsView.ViewEvent.OnDismissEvent -> {
                        fragment.viewModel.handleEvent(
                            OrderDetailsEvent2.AddItemEvent(isCombo = false),
                        )
                    }
                    ModifierDetailsView.ViewEvent.OnAddToOrderEvent -> {
                        fragment.viewModel.handleEvent(
                            OrderDetailsEvent2.DismissEvent,
                        )
                    }
                    ModifierDetailsView.ViewEvent.OnRefreshEvent -> {
                        fragment.storeProvider.store(
                            OrderDetailsEvent.BackEvent(returnResult = false),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnSelectOptionEvent -> {
                        fragment.viewModel.handleEvent(
                            OrderDetailsEvent2.OnSelectOptionEvent(
                                event.node,
                                event.selectedOption,
                            ),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnToggleOptionGroupEvent -> {
                    }
                    is ModifierDetailsView.ViewEvent.OnChangeSpecialInstructionsEvent -> {
                        fragment.viewModel.handleEvent(
                            OrderDetailsEvent2.OnChangeSpecialInstructionsEvent(
                                event.node,
                                event.instructions,
                            ),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnNextClickedEvent -> {
                        fragment.viewModel.handleEvent(
                            OrderDetailsEvent2.NextClickEvent(event.node),
                        )
                    }
                    is ModifierDetailsView.ViewEvent.OnBackEvent -> {
                        // The filtering recipe replaces the current child in fragment_container.
                        // Because the transaction is added to the back stack, the popBackStack in
                        // the lambda passed to the new fragment undoes this replace and restores
                        // the previous child.
                        fragment.childFragmentManager.commit {
                            replace(
                                R.id.fragment_container,
                                MenuItemDetailsFragmentFilteringRecipe(object : StoreProvider { override val store: (OrderDetailsEvent) -> Unit = { fragment.childFragmentManager.popBackStack() } }),
                                null,
                            )
                            addToBackStack(null)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }
}

// The name the plain item-details screen gives this class (its toolbar events, kind 18).
typealias IndexedObserver = SwitchingObserver

// The name the access-code list controller gives this class (its view state, kind 0).
typealias ViewStateObserver = SwitchingObserver
