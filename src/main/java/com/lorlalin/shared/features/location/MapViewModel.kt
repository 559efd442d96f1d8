/*
 * Keeps the map screen's basket item count in step with the basket. From construction it collects
 * the basket subscription and folds each emission into the view state. Only a successful basket
 * result changes the state; Loading, Error and other data keep the current state. It produces no
 * effects and ignores events.
 */
package com.lorlalin.shared.features.location

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class MapViewModel @Inject internal constructor(
    val basketUseCase: SubscribeBasketUseCase
) : BaseViewModel<MapEvent, MapViewState, Any>() {

    init {

        // Collection runs until viewModelScope is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            basketUseCase
                .invoke(BasketUseCaseHolder)
                .collect {
                    viewState.value = toViewState(it)
                }
        }
    }

    override fun handleEvent(event: MapEvent) {
    }

    override fun toEffect(result: Result<*>): Any? {
        return null
    }

    override fun toViewState(result: Result<*>): MapViewState {

        return when(result) {
            is Result.Success -> {

                when (val data = result.data) {
                    is SubscribeBasketResult -> {


                        // Counts units, not lines: items with quantities 2 and 3 give 5, and a
                        // null basket or item list gives 0.
                        val basketItemCount = data.basket?.orderItems?.sumOf { it.quantity } ?: 0
                        
                        currentViewState.copy(basketItemCount = basketItemCount)
                    }
                    else -> currentViewState
                }
            }
            Result.Loading -> currentViewState
            is Result.Error -> currentViewState
        }
    }

    /**
     * Before the first value is set, this falls back to a default state with a count of 0, so copy
     * has a base.
     */
    private val currentViewState: MapViewState
        get() = if (viewState.value == null) MapViewState() else viewState.value!!
}
