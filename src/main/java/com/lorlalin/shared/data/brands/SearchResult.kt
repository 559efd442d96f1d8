/*
 * Builds a search result; a page at least limit long, e.g. 20 of 20, reports more items.
 */
package com.lorlalin.shared.data.brands

fun SearchBrandsUseCaseRequest.toSearchResult(brands: List<Brand>) : SearchBrandsUseCaseResult {
    val hasMoreItems = brands.size >= this.limit
    return SearchBrandsUseCaseResult(brands, this.query, this.offset, hasMoreItems)
}
