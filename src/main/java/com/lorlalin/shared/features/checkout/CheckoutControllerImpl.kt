/*
 * Wires a checkout screen to its store. start pushes the order summary data into the store as one
 * event. bindView connects the store's view state and effects, the screen's events and outside
 * controller input through transformer functions. Outside input arrives through input, which sets
 * a LiveData that bindView observes, so a value set before binding is still delivered once
 * observers become active. Each optional child view of the screen is paired with one transformer
 * and gets its own DefaultBinder. All observers are tied to the caller's LifecycleOwner, and
 * bindView first clears that owner's observers on the store and input streams, so rebinding with
 * the same owner does not leave earlier ones on those three streams.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.checkout.transformer.CheckoutAdditionalNotesViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutBrowseMenuViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutDeliveryLocationViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutDonationViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutLocationViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutLoyaltyTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutOrderItemListViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutOrderTypeSwitchTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutOrderTypeViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutPairingListViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutPaymentMethodViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutPaymentSummaryViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutTimeViewTransformer
import com.lorlalin.shared.features.checkout.transformer.CheckoutViewTransformer

/**
 * Takes the store, one transformer per screen section and an output callback. The transformers
 * only provide mapping functions; bindView decides where each mapping is routed. onEvent is not
 * invoked in this class itself, but it is a public property of the controller, which the output
 * and event observers receive.
 */
class CheckoutControllerImpl(
    val store: CheckoutContract,
    val viewTransformer: CheckoutViewTransformer,
    val browseMenuTransformer: CheckoutBrowseMenuViewTransformer,
    val orderTypeTransformer: CheckoutOrderTypeViewTransformer,
    val timeTransformer: CheckoutTimeViewTransformer,
    val pairingListTransformer: CheckoutPairingListViewTransformer,
    val locationTransformer: CheckoutLocationViewTransformer,
    val deliveryLocationTransformer: CheckoutDeliveryLocationViewTransformer,
    val orderItemListTransformer: CheckoutOrderItemListViewTransformer,
    val donationTransformer: CheckoutDonationViewTransformer,
    val cartTransformer: CheckoutPaymentSummaryViewTransformer,
    val widgetTransformer: CheckoutPaymentMethodViewTransformer,
    val notesTransformer: CheckoutAdditionalNotesViewTransformer,
    val loyaltyTransformer: CheckoutLoyaltyTransformer,
    val orderTypeSwitchTransformer: CheckoutOrderTypeSwitchTransformer,
    val onEvent: (CheckoutFlow.CheckoutOutput) -> Unit
) : CheckoutFlow {
    /**
     * Holds the latest input so that observers added later in bindView, including the cutlery
     * section's, still receive it. LiveData replays its current value to an observer once the
     * observer's owner is at least started.
     */
    private val inputLiveData = MutableLiveData<CheckoutFlow.CheckoutInput>()
    /**
     * Assigns value synchronously, so it has to be called on the main thread. Each call replaces
     * the previous input, so if two inputs are set before any observer is active, observers see
     * only the later one.
     */
    override val input = { inputEvent: CheckoutFlow.CheckoutInput -> inputLiveData.value = inputEvent }

    /**
     * Only wraps the data in a single OrderSummaryFlowEvent for the store and observes nothing.
     * Any state this event produces reaches the screen only through the observers that bindView
     * sets up.
     */
    override fun start(owner: LifecycleOwner, data: OrderSummaryFlowData) {
        store.handleEvent(
            CheckoutContract.CheckoutEvent.OrderSummaryFlowEvent(
                data
            )
        )
    }

    /**
     * Registers every observer against owner, so they all stop together when that lifecycle ends.
     * The screen-level wiring comes first, then each present child section in the order listed.
     */
    override fun bindView(
        view: CheckoutScreen2,
        owner: LifecycleOwner,
    ) {
        // Each section is bound with a binder of its own
        with(DefaultBinder()) {
            // Must run before any section below observes store.viewState. removeObservers drops every
            // observer tied to this owner, including the section observers, so running it after
            // them would unbind the sections.
            store.viewState.removeObservers(owner)
            store.effects.removeObservers(owner)
            // Clearing inputLiveData here, before the cutlery section re-adds its input observer
            // further down, keeps that observer in place after a rebind.
            inputLiveData.removeObservers(owner)
            // Whole-screen rendering: viewTransformer.stateToView is passed with this block's
            // binder, and the screen itself is the target.
            store.viewState.observe(owner, CheckoutSectionStateObserver(viewTransformer.stateToView, this, view))
            // Effects are observed twice with separate observers. This one maps an effect to a
            // controller output, and the next maps the same effect to an input for the screen, so
            // one effect can do both.
            store.effects.observe(
                owner,
                CheckoutSectionOutputObserver(viewTransformer.effectToOutput, this, this@CheckoutControllerImpl)
            )
            store.effects.observe(owner, CheckoutSectionInputObserver(viewTransformer.effectToViewInput, view.input))
            // Screen events also fan out twice: to a controller output here, and to a store event
            // in the next registration.
            view.observe(
                owner,
                CheckoutSectionOutputObserver(viewTransformer.viewEventToOutput, this, this@CheckoutControllerImpl)
            )
            view.observe(
                owner,
                CheckoutSectionEventObserver(viewTransformer.viewEventToStoreEvent, this, this@CheckoutControllerImpl)
            )
            // Outside input is turned into a store event by viewTransformer.inputToEvent. The
            // cutlery section also listens to this same LiveData, so one input can reach both the
            // store and that view.
            inputLiveData.observe(
                owner,
                CheckoutSectionEventObserver(viewTransformer.inputToEvent, this, this@CheckoutControllerImpl)
            )
        }

        // From here on each child view is optional. When a property is null, for example
        // dineInView, its whole block is skipped and browseMenuTransformer is not used for this
        // binding.
        view.dineInView?.let { dineInView ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(browseMenuTransformer.stateToView, this, dineInView))
                dineInView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        browseMenuTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        // Render-only section: restaurantView receives state, but nothing it emits is observed, so
        // it produces no outputs or store events.
        view.restaurantView?.let { restaurantView ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(orderTypeTransformer.stateToView, this, restaurantView))
            }
        }

        // Three-way section: state comes in, and view events go out both as controller outputs and
        // as store events.
        view.totalView?.let { totalView ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(timeTransformer.stateToView, this, totalView))
                totalView.observe(
                    owner,
                    CheckoutSectionOutputObserver(timeTransformer.viewEventToOutput, this, this@CheckoutControllerImpl)
                )
                totalView.observe(
                    owner,
                    CheckoutSectionEventObserver(timeTransformer.viewEventToStoreEvent, this, this@CheckoutControllerImpl)
                )
            }
        }

        view.secondaryButton?.let { secondaryButton ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(locationTransformer.stateToView, this, secondaryButton))
                secondaryButton.observe(
                    owner,
                    CheckoutSectionOutputObserver(locationTransformer.viewEventToOutput, this, this@CheckoutControllerImpl)
                )
                secondaryButton.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        locationTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        // State in and outputs out only; events from primaryButton are not turned into store
        // events.
        view.primaryButton?.let { primaryButton ->
            with(DefaultBinder()) {
                store.viewState.observe(
                    owner,
                    CheckoutSectionStateObserver(deliveryLocationTransformer.stateToView, this, primaryButton)
                )
                primaryButton.observe(
                    owner,
                    CheckoutSectionOutputObserver(
                        deliveryLocationTransformer.viewEventToOutput,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        // State in and store events out, with no controller output.
        view.googlePayView?.let { googlePayView ->
            with(DefaultBinder()) {
                store.viewState.observe(
                    owner,
                    CheckoutSectionStateObserver(pairingListTransformer.stateToView, this, googlePayView)
                )
                googlePayView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        pairingListTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        view.closeView?.let { closeView ->
            with(DefaultBinder()) {
                store.viewState.observe(
                    owner,
                    CheckoutSectionStateObserver(orderItemListTransformer.stateToView, this, closeView)
                )
                closeView.observe(
                    owner,
                    CheckoutSectionOutputObserver(
                        orderItemListTransformer.viewEventToOutput,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
                closeView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        orderItemListTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        view.orderItemsView?.let { orderItemsView ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(donationTransformer.stateToView, this, orderItemsView))
                orderItemsView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        donationTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        // Same three-way pattern as totalView, using cartTransformer for checkoutEffects.
        view.checkoutEffects?.let { checkoutEffects ->
            with(DefaultBinder()) {
                store.viewState.observe(
                    owner,
                    CheckoutSectionStateObserver(cartTransformer.stateToView, this, checkoutEffects)
                )
                checkoutEffects.observe(
                    owner,
                    CheckoutSectionOutputObserver(cartTransformer.viewEventToOutput, this, this@CheckoutControllerImpl)
                )
                checkoutEffects.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        cartTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        view.loadingView?.let { loadingView ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(widgetTransformer.stateToView, this, loadingView))
                loadingView.observe(
                    owner,
                    CheckoutSectionOutputObserver(widgetTransformer.viewEventToOutput, this, this@CheckoutControllerImpl)
                )
                loadingView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        widgetTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        // Same three-way pattern, with notesTransformer feeding couponView.
        view.couponView?.let { couponView ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(notesTransformer.stateToView, this, couponView))
                couponView.observe(
                    owner,
                    CheckoutSectionOutputObserver(notesTransformer.viewEventToOutput, this, this@CheckoutControllerImpl)
                )
                couponView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        notesTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }

        // The only child section that also consumes outside input. Besides state and its own
        // events, it receives controller input mapped by
        // controllerInputToCheckoutLoyaltyViewInput.
        view.cutleryView?.let { cutleryView ->
            with(DefaultBinder()) {
                store.viewState.observe(owner, CheckoutSectionStateObserver(loyaltyTransformer.stateToView, this, cutleryView))
                cutleryView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        loyaltyTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
                cutleryView.observe(
                    owner,
                    CheckoutSectionOutputObserver(loyaltyTransformer.viewEventToOutput, this, this@CheckoutControllerImpl)
                )
                // Delivers to cutleryView.input rather than to the store, so this path does not
                // pass through the store at all.
                inputLiveData.observe(
                    owner,
                    CheckoutSectionInputObserver(loyaltyTransformer.controllerInputToCheckoutLoyaltyViewInput, cutleryView.input)
                )
            }
        }

        // Last section: state in and store events out only.
        view.orderSummaryView?.let { orderSummaryView ->
            with(DefaultBinder()) {
                store.viewState.observe(
                    owner,
                    CheckoutSectionStateObserver(orderTypeSwitchTransformer.stateToView, this, orderSummaryView)
                )
                orderSummaryView.observe(
                    owner,
                    CheckoutSectionEventObserver(
                        orderTypeSwitchTransformer.viewEventToStoreEvent,
                        this,
                        this@CheckoutControllerImpl
                    )
                )
            }
        }
    }
}
