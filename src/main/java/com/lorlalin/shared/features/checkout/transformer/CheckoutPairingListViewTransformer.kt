/*
 * Copies each pairing from the checkout state into a PairingInfo view model, keeping id, type,
 * name and image URL in the same order. It also turns an add-pairing event into an
 * OnAddPairingItemsEvent carrying the same id and type. A null state or a null event yields null.
 */
package com.lorlalin.shared.features.checkout.transformer

import android.content.res.Resources
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.PairingContract.PairingEvent
import com.lorlalin.shared.features.checkout.PairingContract.ViewState as PairingViewState
import com.lorlalin.shared.features.checkout.PairingInfo

class CheckoutPairingListViewTransformer(resources: Resources) {

    val stateToView = { checkoutState: CheckoutState? ->
        checkoutState?.let {
            val pairings = checkoutState.pairingsViewState.pairings.map { pairing ->
                PairingInfo(
                    id = pairing.id,
                    pairingType = pairing.pairingType,
                    name = pairing.name,
                    imageUrl = pairing.imageUrl,
                )
            }
            PairingViewState(pairings = pairings)
        }
    }

    /**
     * The exhaustive when means any new PairingEvent subtype must get a branch here.
     */
    val viewEventToStoreEvent = { viewEvent: PairingEvent? ->
        when (viewEvent) {
            is PairingEvent.AddPairingEvent -> CheckoutEvent.OnAddPairingItemsEvent(
                id = viewEvent.id,
                type = viewEvent.type,
            )
            null -> null
        }
    }
}
