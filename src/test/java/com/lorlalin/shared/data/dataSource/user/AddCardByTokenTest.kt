/*
 * Adds a card through AddCardByTokenUseCase, built from the app component's user data source,
 * settings and io dispatcher, against the backend that TestBackend.startApp starts. It then checks
 * the use case's answer and the payment method list.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import com.lorlalin.shared.features.payments.add.AddCardByTokenUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A credit card added by the payment processor's token, as AddPaymentMethodComponent builds the use case: it is then among the customer's payment methods. */
@RunWith(RobolectricTestRunner::class)
class AddCardByTokenTest {
    @Test
    fun aCardAddedByTokenIsListed() = runBlocking {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        val users = component.userDataSource()
        // The guest is created first, because the answer's customer id is compared to this guest's
        // id.
        val guest = users.createGuest()
        // Invoking the use case returns a flow, and first skips every Loading value, so the result
        // is the first Success or Error.
        val result = AddCardByTokenUseCase(users, component.settings, component.io())(
            AddCardByTokenUseCase.AddCreditCardByTokenRequest(AddCardByTokenRequest(cardHoldersName = "Pat Doe", token = "tok_visa_4242"))
        ).first { it !is Result2.Loading }
        assertEquals(guest.id, (result as Result2.Success).data.customer.id)
        // The list is read after the add, and the card number comes back masked down to its last
        // four digits, 4242.
        assertEquals(listOf("************4242"), users.getPaymentMethods(false, null).map { it.cardNumber })
    }
}
