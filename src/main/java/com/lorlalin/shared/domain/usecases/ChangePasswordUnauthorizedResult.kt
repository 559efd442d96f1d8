/*
 * Holds the Customer value produced by a token-based password change.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer

data class ChangePasswordUnauthorizedResult(val customer: Customer)
