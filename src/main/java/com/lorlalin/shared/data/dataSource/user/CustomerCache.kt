/*
 * Stores a customer and reads it back; saving returns the customer as kept.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.Customer

interface CustomerCache {
    fun hasCustomer(): Boolean?

    fun saveCustomer(customer: Customer): Customer?
    fun getCustomer(): Customer?

}
