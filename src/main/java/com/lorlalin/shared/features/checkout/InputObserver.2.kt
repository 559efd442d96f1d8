package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer

/** Maps each observed value and, when the result is not null, feeds it to the holder's input. */
class InputObserver<T>(val mapper: (T) -> InputEvent?, val viewModel: CheckoutInputHolder) : Observer<T> {

    override fun onChanged(item: T) {
        // Values that map to null are dropped and never reach the holder.
        mapper(item)?.let { viewModel.input(it) }
    }

}
