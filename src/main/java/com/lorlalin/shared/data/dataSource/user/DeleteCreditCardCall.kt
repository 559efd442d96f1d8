/*
 * Defers deleting one credit card by id until invoked, delegating to impl.
 */
package com.lorlalin.shared.data.dataSource.user

internal class DeleteCreditCardCall(
    private val impl: UserDataSource.Impl,
    private val creditCardId: Int
) {

    suspend operator fun invoke() = impl.deleteCreditCard(creditCardId)
}
