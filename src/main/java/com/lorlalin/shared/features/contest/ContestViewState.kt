/*
 * Immutable contest screen state; all fields default to false or null, so ViewState() needs no
 * arguments.
 */
package com.lorlalin.shared.features.contest

data class ViewState(
    val isLoading: Boolean = false,
    val isVisible: Boolean = false,
    val question: String? = null,
    val answer: String? = null,
    val isAnswerValid: Boolean? = null
)
