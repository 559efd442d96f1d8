/*
 * Turns each upstream Result2 into a Result2 pairing customer cards with payment programs, then
 * passes it to the downstream collector. Loading and Error pass through unchanged in meaning. On
 * Success, programs are fetched from the use case's repository and kept only when they match a
 * requested filter.
 */
package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.network.model.ProgramType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.payments.PaymentFilterType
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/** Collector for the `.map { }` step that combines customer cards with the filtered payment programs. */
internal class CardsAndProgramsMapCollector<T>(
    private val downstream: FlowCollector<Result2<GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult>>,
    private val useCase: GetCustomerCardsAndProgramsUseCase,
    private val request: GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every upstream value is assumed to be a Result2; any other value throws
        // ClassCastException out of emit.
        val result = value as Result2<*>
        val mapped: Result2<GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult> =
            when (result) {
                Result2.Loading -> Result2.Loading
                is Result2.Error -> result.exception.toFailure()
                is Result2.Success -> {
                    @Suppress("UNCHECKED_CAST")
                    val cards = result.data as List<CustomerCard>
                    // The fetch runs once per Success value inside emit, so the upstream producer
                    // waits for it; forceReload is passed straight through.
                    val programs = useCase.paymentProgramRepository.getPaymentCardPrograms(request.forceReload)
                    // A program is kept if any filter matches: GIFT keeps Gift, and LOYALTY keeps
                    // Loyalty and LoyaltyAndGift. For example, filter [LOYALTY] with programs Gift
                    // and LoyaltyAndGift keeps only LoyaltyAndGift, and an empty filter list keeps
                    // nothing.
                    val filtered =
                        programs.filter { program ->
                            request.filter.any { filter ->
                                (
                                    filter ==
                                        PaymentFilterType.GIFT &&
                                        program.programType == ProgramType.Gift
                                ) ||
                                    (
                                        filter ==
                                            PaymentFilterType.LOYALTY &&
                                            (
                                                program.programType == ProgramType.Loyalty ||
                                                    program.programType == ProgramType.LoyaltyAndGift
                                            )
                                    )
                            }
                        }
                    Result2.Success(GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult(cards, filtered))
                }
            }
        downstream.emit(mapped)
    }
}
