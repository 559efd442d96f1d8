/*
 * Wraps a no-argument callback so that each invocation is forwarded to it.
 */
package com.lorlalin.shared.features.location.time_slot

internal class SectionHeaderClickListener(
    private val listener: () -> Unit
) : () -> Unit {
    override fun invoke() {
        listener.invoke()
    }
}
