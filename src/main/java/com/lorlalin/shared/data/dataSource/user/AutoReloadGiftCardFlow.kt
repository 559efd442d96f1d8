/*
 * Saves a gift card's auto-reload settings and reports progress to a flow collector: it emits
 * Loading, resolves the customer through the shared Impl, then sends the settings to the remote
 * getQuote call. The response is mapped to a CustomerCard. If the in-memory card list holds a card
 * with the same id, that card is patched and persisted through authStore before Success carries
 * the mapped card.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.toCustomerCard
import kotlinx.coroutines.flow.FlowCollector
import app.model.CustomerCardResponse
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

internal class AutoReloadGiftCardFlow(
    private val impl: UserDataSource.Impl,
    private val cardId: Int,
    private val autoReloadEnabled: Boolean,
    private val balanceThreshold: Double,
    private val reloadAmount: Double,
    private val vaultId: Int,
) {
    suspend operator fun invoke(collector: FlowCollector<Result<CustomerCard>>) {
        val customerCard: CustomerCard
        try {
            collector.emit(Result.Loading)

            val customer: Customer = impl.initCustomer()
            val customerCardResponse: CustomerCardResponse = impl.remote.getQuote(
                customer.id,
                cardId,
                autoReloadEnabled,
                balanceThreshold,
                reloadAmount,
                vaultId,
            )

            customerCard = customerCardResponse.toCustomerCard()

            // Keep the cached card in sync with the new auto-reload settings
            impl.customerCards?.firstOrNull { it.id == customerCard.id }?.also { card ->
                card.autoReloadEnabled = customerCard.autoReloadEnabled
                card.autoReloadBalanceThreshold = customerCard.autoReloadBalanceThreshold
                card.autoReloadAmount = customerCard.autoReloadAmount
                card.vaultID = customerCard.vaultID
                impl.authStore.saveCustomerCard(card)
            }
            collector.emit(Result.Success(customerCard))
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            // Any other failure, from initCustomer, the remote call or the mapping, is emitted as
            // Impl's error result.
            collector.emit(impl.toErrorResult(exception))
        }
    }
}
