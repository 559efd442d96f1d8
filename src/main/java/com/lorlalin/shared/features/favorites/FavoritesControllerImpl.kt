/*
 * Bundles the favorites store, transformer and input provider with a single-event stream of
 * controller inputs and a mapper from inputs to store events.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.features.favorites.transformer.FavoritesTransformer
import com.lorlalin.shared.util.SingleEventLiveData

class FavoritesControllerImpl(
    val store: FavoritesContract,
    val transformer: FavoritesTransformer,
    val inputProvider: FavoritesInputProvider
) {

    val inputs = SingleEventLiveData<FavoritesControllerInput>()

    val input: (FavoritesControllerInput) -> Unit = { inputs.value = it }

    /**
     * The mapper's result is nullable, so callers must skip inputs that have no store event.
     */
    val favoritesControllerInputToLocationDeliveryStoreEvent: (FavoritesControllerInput) -> FavoritesContract.FavoritesEvent? = FavoritesInputToLocationDeliveryStoreEventMapper()

}
