/*
 * Turns a fetched page of brands into a result, and sorts with BrandComparator only when the app
 * settings ask for it.
 */
package com.lorlalin.shared.data.brands

internal class GetBrandsUseCaseExecuteLambda(
    private val useCase: GetBrandsUseCase, private val parameters: GetBrandsUseCaseRequest
) : Function1<List<Brand>, GetBrandsUseCaseResult> {

    override fun invoke(brands: List<Brand>): GetBrandsUseCaseResult =
        GetBrandsUseCaseResult(
            if (useCase.appSettings.shouldSortBrands()) brands.sortedWith(BrandComparator()) else brands,
            parameters.offset,
            brands.size >= parameters.limit,
            parameters.coordinates)
}
