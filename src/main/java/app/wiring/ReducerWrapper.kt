package app.wiring

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import kotlin.Function1
import com.lorlalin.shared.presentation.ViewModelContract

/**
 * Holds the function that turns a [ViewEffect] into the view event it should raise, if any.
 */
class ReducerWrapper<E : ViewEffect, T : ViewModelContract.ViewEvent>(val reducer: Function1<E, T?>)
