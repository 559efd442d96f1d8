/*
 * Defers deleting one delivery address by id until invoked, delegating to impl.
 */
package com.lorlalin.shared.data.dataSource.user

internal class DeleteDeliveryAddressCall(
    private val impl: UserDataSource.Impl,
    private val addressId: Int
) {

    suspend operator fun invoke() = impl.deleteDeliveryAddress(addressId)
}
