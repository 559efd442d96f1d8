package com.lorlalin.shared.data.brands

fun SearchBrandsUseCaseRequest.toSearchResult(brands: List<SavedBrand>) : SearchBrandsUseCaseResult {
    // A full page, e.g. 20 brands at limit 20, means more may exist.
    val hasMoreItems = brands.size >= this.limit
    return SearchBrandsUseCaseResult(this.offset, this.query, brands, hasMoreItems)
}
