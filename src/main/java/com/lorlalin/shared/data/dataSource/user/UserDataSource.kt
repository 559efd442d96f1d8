package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.features.checkout.dialogs.Result
import app.mapper.toUpdateRequest
import app.model.CustomerResponse
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.request.CustomerUpdateRequest
import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface UserDataSource {

    class Impl(
        private val remote: UserDataSourceRemote,
    ) : UserDataSource, BaseDataSource {

        /**
         * Read under a lock on this Impl in update(customer); other access should lock the same
         * object.
         */
        private var currentCustomer: Customer? = null

        fun update(
            id: Int,
            email: String,
            firstName: String,
            lastName: String,
            phoneNumber: String,
            birthDate: String,
            receiveEmails: Boolean,
            receiveTexts: Boolean,
            receivePushes: Boolean,
            zipCode: String,
            password: String,
        ): Flow<Result<Customer>> = flow {
            try {
                // Loading is emitted before the request is built, so collectors see it even when a
                // later step throws.
                emit(Result.Loading)

                // An empty password is passed as null.
                val updateRequest = CustomerUpdateRequest(
                    email,
                    firstName,
                    lastName,
                    phoneNumber,
                    birthDate,
                    receiveEmails,
                    receiveTexts,
                    receivePushes,
                    password.ifEmpty { null }
                )
                // The zip code is sent only as a setting, not as a request field.
                updateRequest.addPostalCodeSetting(zipCode)
                // The birth date goes in twice: as a constructor field and again as a setting.
                updateRequest.addBirthDateSetting(birthDate)

                val customerResponse: CustomerResponse = remote.updateCustomer(id, updateRequest)
                val customer: Customer = saveCustomer(customerResponse)
                emit(Result.Success(customer))
            } catch (exception: Exception) {
                // Any Exception from building, sending or saving ends the flow with a failure
                // value instead of propagating.
                emit(handleFailure<Customer>(exception))
            }
        }

        fun update(customer: Customer): Flow<Result<Customer>> = flow {
            try {
                emit(Result.Loading)

                // Unlike the other overload, this takes the id and fields from the Customer
                // itself.
                val updateRequest = customer.toUpdateRequest()
                val customerResponse: CustomerResponse = remote.updateCustomer(customer.id, updateRequest)
                // Keep the cached customer's token when the response carries none
                if (customerResponse.token.isNullOrBlank()) {
                    customerResponse.token = synchronized(this@Impl) { currentCustomer?.token }
                }
                val updatedCustomer: Customer = saveCustomer(customerResponse)
                emit(Result.Success(updatedCustomer))
            } catch (exception: Exception) {
                emit(handleFailure<Customer>(exception))
            }
        }
    }
}
