package app.wiring

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import com.lorlalin.shared.presentation.ViewModelContract

/**
 * One observer type serves three pairings, chosen by kind. 0 takes a ReducerWrapper and a
 * ViewModelContract, 1 takes an ObserverFactory and an OrderHistoryContract, and any other value
 * takes a BaseView and an AddPaymentMethodBinder. A wrong pairing throws ClassCastException on the
 * first value. The kinds that no caller selects (1: the history screen binds its input itself, in
 * InputToStoreObserver) stand, out of the build, in StateObserverUnselected.kt.
 */
class StateObserver(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val reducerWrapper = first as ReducerWrapper<ViewEffect, ViewModelContract.ViewEvent>
                val viewModel = second as ViewModelContract<Any?, *, *>
                val viewEffect = value as ViewEffect?
                val effect = reducerWrapper.reducer.invoke(viewEffect!!)
                if (effect != null) {
                    viewModel.handleEvent(effect)
                }
            }
        }
    }

}
