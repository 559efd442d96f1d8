/*
 * Searches brands by text and returns one page of results. An empty query never reaches the
 * repository. Any other query is sent to filterBrands. Each result repeats the request's query and
 * offset next to the page.
 */
package com.lorlalin.shared.data.brands

import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import app.api2.Result2 as Result

/**
 * Performs text search by delegating to `BrandRepository.filterBrands(...)`.
 */
class SearchBrandsUseCase(
    private val brandRepo: BrandRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<SearchBrandsUseCaseRequest, SearchBrandsUseCaseResult>(dispatcher) {

    override fun execute(parameters: SearchBrandsUseCaseRequest): Flow<Result<SearchBrandsUseCaseResult>> {
        val query = parameters.query
        val offset = parameters.offset

        // If query is empty, return empty result immediately
        if (query.isEmpty()) {
            // Only an exactly empty string takes this path, so a query of spaces still goes to the
            // repository; it yields one success with no brands and hasMoreItems false.
            return flowOf(
                Result.Success(
                    SearchBrandsUseCaseResult(
                        brands = emptyList(),
                        hasMoreItems = false,
                        query = query,
                        offset = offset,
                    )
                )
            )
        }

        val limit = parameters.limit
        // hasMoreItems depends only on how full the page is: with limit 10, a page of 10 brands
        // sets it true even if none remain, so the next page may come back empty; a page of 7 sets
        // it false.
        return brandRepo.filterBrands(
            query = query,
            coordinates = parameters.coordinates,
            offset = offset,
            limit = limit
        ).mapSuccess { paginatedResult ->
            SearchBrandsUseCaseResult(
                brands = paginatedResult,
                hasMoreItems = paginatedResult.size >= limit,
                query = query,
                offset = offset,
            )
        }
    }
}
