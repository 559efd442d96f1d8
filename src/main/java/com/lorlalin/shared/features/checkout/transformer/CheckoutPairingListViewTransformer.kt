package com.lorlalin.shared.features.checkout.transformer

import android.content.res.Resources
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.PairingContract.PairingEvent
import com.lorlalin.shared.features.checkout.PairingContract.PairingViewState
import com.lorlalin.shared.features.checkout.PairingInfo

class CheckoutPairingListViewTransformer(resources: Resources) {

    val stateToView = { checkoutState: CheckoutState? ->
        checkoutState?.let {
            // Each pairing keeps its id, type and image URL, and its name becomes the title. The
            // order is kept, and no pairings gives an empty list.
            val pairings = checkoutState.pairingsViewState.pairings.map { pairing ->
                PairingInfo(
                    pairingId = pairing.id,
                    pairingType = pairing.pairingType,
                    title = pairing.name,
                    pairingImageUrl = pairing.imageUrl,
                )
            }
            PairingViewState(pairings = pairings)
        }
    }

    /**
     * Adding a pairing passes its id and type to the store. Null maps to null.
     */
    val viewEventToStoreEvent = { viewEvent: PairingEvent? ->
        when (viewEvent) {
            is PairingEvent.AddPairingEvent -> CheckoutEvent.OnAddPairingItemsEvent(
                pairingId = viewEvent.pairingId,
                pairingType = viewEvent.pairingType,
            )
            null -> null
        }
    }
}
