/*
 * Holds an access code id and, when invoked, deletes it through impl.
 */
package com.lorlalin.shared.data.dataSource.user

internal class DeleteCustomerAccessCodeCall(
    private val impl: UserDataSource.Impl,
    private val accessCodeId: Int
) {

    suspend operator fun invoke() = impl.deleteCustomerAccessCode(accessCodeId)
}
