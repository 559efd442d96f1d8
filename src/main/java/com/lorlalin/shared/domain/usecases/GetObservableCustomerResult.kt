/*
 * Wraps the non-null Customer that the observable customer stream emits.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer

data class GetObservableCustomerResult(val customer: Customer)
