/*
 * Wraps a SingleLiveEvent as a plain function, so callers push access-code events just by invoking
 * it.
 */
package com.lorlalin.shared.features.brands

import com.lorlalin.shared.util.SingleLiveEvent

internal class BrandListInputSetter(
    private val input: SingleLiveEvent<AccessCodeEvent>
) : ((AccessCodeEvent) -> Unit) {
    override fun invoke(event: AccessCodeEvent) {
        input.setValue(event)
    }
}
