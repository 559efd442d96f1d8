/*
 * Turns a text query into address suggestions by calling LocationDataSource.getAddresses and
 * mapping each emission. Success lists are wrapped with the original query in a SuggestionResult,
 * while Error and Loading are forwarded unchanged.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.domain.FlowUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2 as Result

class SuggestionsUseCase @Inject internal constructor(
    val repository: LocationDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SuggestionRequest, SuggestionResult>(dispatcher) {

    override fun execute(parameters: SuggestionRequest) =
        repository.getAddresses(parameters.query).map { result ->
            when (result) {
                is Result.Success -> Result.Success(SuggestionResult(parameters.query, result.data))
                is Result.Error -> result
                Result.Loading -> Result.Loading
            }
        }
}
