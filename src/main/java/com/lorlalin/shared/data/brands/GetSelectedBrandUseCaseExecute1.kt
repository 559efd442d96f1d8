/*
 * Maps a selected brand into a result object, placing it in the currentBrand field.
 */
package com.lorlalin.shared.data.brands

internal val toGetSelectedBrandUseCaseResult:
    (SelectedBrand) -> GetSelectedBrandUseCaseResult = { brand ->

    GetSelectedBrandUseCaseResult(
        currentBrand =
            brand,
    )
}
