/*
 * Input events for the reset-password flow; the two paging events each carry the page being left
 * along with that child page's view state.
 */
package com.lorlalin.shared.features.registration.reset

sealed class ResetPasswordEvent {
    /**
     * predefinedEmail defaults to null when the screen opens with no email to prefill.
     */
    data class OnInitEvent(val predefinedEmail: String? = null) : ResetPasswordEvent()
    object BackEvent : ResetPasswordEvent()
    object CloseEvent : ResetPasswordEvent()
    object UserResetPasswordEvent : ResetPasswordEvent()
    data class GotoNextPageEvent(val currentPage: ResetPasswordNavigationPage,
                                 val childViewState: ResetPasswordViewState) : ResetPasswordEvent()
    data class SetVisibleChildEvent(val currentPage: ResetPasswordNavigationPage,
                                    val childViewState: ResetPasswordViewState) : ResetPasswordEvent()
}
