/*
 * Returns true while count is at most model.maxAttempts; equal counts pass.
 */
package com.lorlalin.shared.features.history

internal class AdditionalDetailsLimitCheck(private val model: OrderHistoryStoreViewModel) : (Int) -> Boolean {
    override fun invoke(count: Int): Boolean {
        return count <= model.maxAttempts
    }
}
