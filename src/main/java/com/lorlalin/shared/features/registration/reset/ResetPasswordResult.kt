/*
 * Results that replace either the whole screen state or one child page's state.
 */
package com.lorlalin.shared.features.registration.reset

sealed class ResetPasswordResult {
    data class UpdateViewStateResult(val viewState: ResetPasswordViewState2): ResetPasswordResult()
    data class UpdateChildViewStateResult(val childViewState: ResetPasswordViewState): ResetPasswordResult()
}
