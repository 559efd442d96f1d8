package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2 as Result
import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.v_2

interface UserDataSourceBase {
    /**
     * Only email and the return type are non-null; every other profile field and the password may
     * be null.
     */
    fun observeCustomerUpdates(email: String, password: String?, firstName: String?, lastName: String?, phoneNumber: String?, birthDate: String?): v_2<Result<Customer>>
    suspend fun refreshCustomer(): Customer
    /**
     * This may return null, while refreshCustomer always returns a Customer.
     */
    suspend fun loginCustomer(username: String, password: String): Customer?
    suspend fun logout(): Unit
    suspend fun loadCustomerById(id: String): Customer?
}
