package stubs.server

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Basket totals, a take-out order paid by gift card, history and cancel, and 3-D Secure, through the app's JSON names. */
class OrderFlowJsonTest {
    private val api = SignedCalls()
    private val basket = """"OrderItems":[{"MenuItemId":101,"OrderItemQuantity":2,"Options":[{"MenuItemId":11,"OrderItemQuantity":2}]},{"MenuItemId":104,"Price":{"Id":1042}}]"""

    @Test
    fun takeOutOrderIsPricedPaidByGiftCardAndRefundedOnCancel() {
        val (id, token) = api.customer()
        val card = api.obj("POST", "customers/$id/paymentCards/paymentCardPrograms/1/add", """{"CardNumber":"6000000000001234"}""", token).int("Id")
        val calc = api.obj("POST", "restaurants/101/customers/$id/orders/calculate?applyDiscounts=true&CheckItemsAvailability=true",
            """{"OrderType":"TakeOutOrder",$basket}""", token).getAsJsonObject("TableCheck")
        // (9.50 + 1.00 cheddar) x 2 + 2.50 large coffee = 23.50; the coffee is free with a burger; 13 % tax on 21.00
        assertEquals(listOf(23.5, 2.73, 23.73), listOf(calc.num("SubtotalAmount"), calc.list("TableCheckTaxes")[0].num("Amount"), calc.num("TotalAmount")))

        val pay = """"Payment":{"PaymentMethod":"GiftCard","Payments":[{"PaymentMethod":"GiftCard","PaidAmount":23.73,"ExternalPaymentId":"$card"}]}"""
        val order = api.obj("POST", "restaurants/101/customers/$id/orders/takeout", "{$basket,$pay}", token)
        assertEquals(0.0, order.list("TableChecks")[0].num("OutAmount")!!, 0.0)
        assertEquals(1.27, api.list("customers/$id/paymentCards/$card/balances", token)[0].num("TotalAmount")!!, 0.001)
        assertEquals("ERR298", api.obj("POST", "restaurants/101/customers/$id/orders/takeout", "{$basket,$pay}", token).str("Code"))

        val history = api.list("customers/$id/orders/all?addQtyToItemName=true", token)
        assertTrue(history.single().getAsJsonArray("OrderItems").map { it.asString }.contains("2 x Classic burger"))
        assertEquals("CustomerCanceled", api.obj("PUT", "locations/101/orders/${order.int("Id")}/cancel", "", token).str("OrderStatus"))
        assertEquals(25.0, api.list("customers/$id/paymentCards/$card/balances", token)[0].num("TotalAmount")!!, 0.001)
    }

    @Test
    fun aCardThatAsksFor3dSecurePaysOnlyAfterItsForm() {
        val (id, token) = api.customer()
        api.obj("POST", "customers/$id/cards", """{"Pan":"4000000000003220","ExpDate":"1230","CVD":"123"}""", token)
        val ccId = api.list("customers/$id/paymentMethods?includeBalances=true&includepaymentcardprogram=true", token).first { it.str("PaymentMethod") == "Credit" }.int("CardId")
        val reload = """"ReloadData":{"PaymentMethod":"CreditCard","PaidAmount":20,"ExternalPaymentId":"$ccId"}"""
        val card = api.obj("POST", "customers/$id/paymentCards/paymentCardPrograms/1/cards/getFromProvider?includeCardBalance=true", "{$reload,\"InitialAmount\":20}", token)
        assertEquals("ERR137", card.str("Code"))
        val form = api.obj("POST", "customers/$id/cards/3DSform", """{"CardId":$ccId,"Amount":20}""", token)
        assertTrue(form.str("HtmlForm")!!.contains("<form"))
        val issued = api.obj("POST", "customers/$id/paymentCards/paymentCardPrograms/1/cards/getFromProvider?includeCardBalance=true", "{$reload,\"InitialAmount\":20}", token)
        assertEquals(20.0, issued.getAsJsonObject("PaymentCardBalance").num("TotalAmount")!!, 0.0)
    }
}
