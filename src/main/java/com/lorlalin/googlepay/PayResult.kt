/*
 * Holds a payment token and an optional card network; only code in the same module can construct
 * one.
 */
package com.lorlalin.googlepay

data class PayResult internal constructor(
    val token: String,
    val cardNetwork: String?
)
