/*
 * Results that replace either the whole migration view state or only a page's child state.
 */
package com.lorlalin.shared.features.migration.flow

sealed class Result2 {
    data class UpdateViewStateResult(
        val viewState: MigrationViewState
    ) : Result2()

    data class UpdateChildViewStateResult(
        val childViewState: ChildViewState
    ) : Result2()
}
