/*
 * Holds the terms screen's view state: loading, box ticked and error shown, all false by default.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

data class AddAccessCodeContract(
    val isLoading: Boolean = false,
    val isChecked: Boolean = false,
    val isError: Boolean = false
) {
    override fun toString(): String = "ViewState(isLoading=$isLoading, isChecked=$isChecked, isError=$isError)"
}
