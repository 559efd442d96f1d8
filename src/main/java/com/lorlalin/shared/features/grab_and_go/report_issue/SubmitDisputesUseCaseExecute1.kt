/*
 * Submits disputes as a flow. It emits Loading, deletes any earlier disputes, then submits the new
 * ones and emits the repository's response. Any failure other than cancellation is emitted as a
 * failure result.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import app.api2.Result2
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun SubmitDisputesUseCase.executeFlow(
    parameters: SubmitDisputesRequest,
    collector: FlowCollector<Result2<SubmitDisputesResult>>,
) {
    try {
        collector.emit(Result2.Loading)

        // Delete the previously submitted disputes first.
        if (parameters.alreadySubmittedDisputes.isNotEmpty()) {
            // The deletion finishes before anything is submitted, so if it throws, no new disputes
            // are sent.
            repository.deleteDisputes(parameters.alreadySubmittedDisputes)
        }

        // An empty list still succeeds with an empty result, which lets a call only remove
        // disputes.
        if (parameters.disputes.isEmpty()) {
            collector.emit(Result2.Success(SubmitDisputesResult(emptyList())))
            return
        }

        // Each dispute is submitted with its id reset to 0.
        val disputesWithResetId = parameters.disputes.map {
            it.copy(disputeId = 0)
        }

        val response = repository.submitDisputes(ArrayList(disputesWithResetId))
        collector.emit(Result2.Success(SubmitDisputesResult(response)))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
