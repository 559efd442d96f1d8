package com.lorlalin.shared.features.brands

import com.lorlalin.shared.util.SingleLiveEvent

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

/**
 * Connects the brand list store with its view transformer and effect handler.
 *
 * @param store The brand list store.
 * @param transformer The view transformer for the brand list.
 * @param effectHandler A handler for any [BrandEffect] output.
 */
class BrandListBinding(
    store: BrandListViewModel2,
    val transformer: BrandListViewTransformer,
    val effectHandler: (BrandEffect) -> Unit
) {
    /**
     * The constructor takes the concrete implementation but exposes it only as the
     * BrandListViewModel interface, so users of the binding see only the contract.
     */
    val store: BrandListViewModel = store

    /**
     * Access code events waiting to be handled.
     */
    val accessCodeEvents =
        SingleLiveEvent<AccessCodeEvent>()

    /**
     * Posts access code events to [accessCodeEvents].
     */
    val accessCodeInput: (AccessCodeEvent) -> Unit =
        { accessCodeEvents.value = it }

    /** Joins the view to the store and the outputs for as long as [lifecycleOwner] lives. */
    fun bindView(view: BrandListContract, lifecycleOwner: LifecycleOwner): (Binder) -> Unit =
        BrandListControllerBindView(view, lifecycleOwner, this)
}
