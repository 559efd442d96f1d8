/*
 * Holds the Customer value produced by a password change.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer

data class ChangePasswordResult(val customer: Customer)
