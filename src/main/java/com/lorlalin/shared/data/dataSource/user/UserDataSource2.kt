/*
 * Lets callers reload the current customer and observe customer changes as a flow.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.Customer
import java.io.Serializable
import kotlinx.coroutines.flow.Flow

interface UserDataSource2 {
    suspend fun refreshUser(): Customer

    fun observeUser() : Flow<Customer?>
}
