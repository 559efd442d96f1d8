/*
 * View model whose state is only the basket item count. On construction it calls subscribeBasket
 * inside viewModelScope, and toViewState reduces each Result2 to a ProfileViewState. Only a
 * successful SubscribeBasketResult changes the state; errors, loading and other success payloads
 * return the current state. Events are ignored and no effects are produced.
 */
package com.lorlalin.shared.features.profile

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.features.profile.ProfileContract2.ProfileEffect
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.CoroutineUtils

class ProfileActivityViewModel
internal constructor(
    internal val basketUseCase: SubscribeBasketUseCase
) : BaseViewModel<ProfileEvent, ProfileViewState, ProfileEffect>
(
) {

    init {
        CoroutineUtils.launch(viewModelScope) {
            subscribeBasket()
        }
    }

    override fun handleEvent(event: ProfileEvent) {

    }

    override fun toViewState(result: Result2<*>): ProfileViewState {
        return when (result) {
            is Result2.Success<*> -> {
                val data = result.data

                when (data) {
                    is SubscribeBasketResult -> {
                        var state = currentState()

                        // Sums the quantity of every order item; a null basket or item list leaves
                        // 0, and items with quantities 2 and 3 give 5.
                        var obtainedItemCount = 0
                        data.basket?.orderItems?.forEach {
                            obtainedItemCount += it.quantity
                        }

                        // The new state is built from the count alone rather than from the current
                        // state.
                        state = ProfileViewState(basketItemCount = obtainedItemCount)
                        state
                    }
                    else -> {
                        currentState()
                    }
                }
            }

            is Result2.Error -> {
                currentState()
            }

            Result2.Loading -> {
                currentState()
            }
        }
    }

    // Before any state has been published this returns a default state with a count of 0.
    private fun currentState(): ProfileViewState {
        return if (viewState.value == null)
            ProfileViewState()
        else
            viewState.value!!
    }

    // Returns null for every result, so no effect is ever emitted.
    override fun toEffect(result: Result2<*>): ProfileEffect? {

        return null

    }
}
