/*
 * Matches an AccessCode whose id equals the stored id, usable as an (AccessCode) -> Boolean
 * filter.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.AccessCode

internal class DeleteCustomerAccessCodePredicate(
    private val accessCodeId: Int
) : (AccessCode) -> Boolean {

    override fun invoke(it: AccessCode): Boolean {
        return accessCodeId == it.id
    }
}
