package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.Customer
import java.io.Serializable
import kotlinx.coroutines.flow.h_2

interface UserDataSource2 {
    /**
     * Both suspend calls here return Serializable, not Unit or Customer.
     */
    suspend fun refreshUser(): Serializable

    fun observeUser() : h_2<Customer?>

    suspend fun clearSession(): Serializable
}
