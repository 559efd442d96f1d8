/*
 * Declares the two flags every sign-up form state exposes: optional and valid.
 */
package com.lorlalin.shared.features.registration.signup

interface SignUpFormState {
    val isOptional: Boolean
    val isFormValid: Boolean
}
