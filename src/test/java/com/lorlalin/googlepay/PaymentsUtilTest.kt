/*
 * Checks that PaymentsUtil.buildTokenizedCardMethod wraps the given card networks, auth methods
 * and gateway object into a CARD payment method with a PAYMENT_GATEWAY tokenization, and that the
 * shared base request declares API version 2.
 */
package com.lorlalin.googlepay

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentsUtilTest {

    @Test
    fun tokenizedCardMethodCarriesNetworksAuthMethodsAndGateway() {
        // This object is expected back as the tokenization's parameters; only its merchant id is
        // checked.
        val gateway = JSONObject(mapOf("gateway" to "freedompay", "gatewayMerchantId" to "m-1"))
        val method = PaymentsUtil.buildTokenizedCardMethod(
            JSONArray(Constants.CARD_NETWORK_IDENTIFIERS), JSONArray(Constants.CARD_AUTH_METHODS), gateway, true
        )

        assertEquals("CARD", method.getString("type"))
        val parameters = method.getJSONObject("parameters")
        // Arrays are compared as serialized JSON text, so the constants' element order, not just
        // their contents, must match.
        assertEquals("""["PAN_ONLY","CRYPTOGRAM_3DS"]""", parameters.getJSONArray("allowedAuthMethods").toString())
        assertEquals("""["AMEX","DISCOVER","JCB","MASTERCARD","VISA"]""", parameters.getJSONArray("allowedCardNetworks").toString())
        assertEquals("MIN", parameters.getJSONObject("billingAddressParameters").getString("format"))
        val tokenization = method.getJSONObject("tokenizationSpecification")
        assertEquals("PAYMENT_GATEWAY", tokenization.getString("type"))
        assertEquals("m-1", tokenization.getJSONObject("parameters").getString("gatewayMerchantId"))
        assertEquals(2, PaymentsUtil.BASE_REQUEST.getInt("apiVersion"))
    }
}
