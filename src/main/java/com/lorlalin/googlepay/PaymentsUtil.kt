/*
 * Builds the JSON pieces of a Google Pay API request with org.json. BASE_REQUEST carries the API
 * version, and buildCardPaymentMethod assembles a CARD method from the networks, auth methods and
 * billing flag it is given. buildTokenizedCardMethod starts from that object and adds a
 * PAYMENT_GATEWAY tokenization specification.
 */
package com.lorlalin.googlepay

import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

object PaymentsUtil {

    /**
     * Equals one million; for example, 2.50 multiplied by it gives 2500000.
     */
    val MICROS_MULTIPLIER = BigDecimal(1000000.0)

    /**
     * This is one shared mutable object, so any field put into it is seen by every later reader.
     */
    val BASE_REQUEST: JSONObject = JSONObject().apply {
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
    }

    private val allowedCardNetworks = JSONArray(
        Constants.CARD_NETWORK_IDENTIFIERS
    )

    private val allowedCardAuthMethods = JSONArray(
        Constants.CARD_AUTH_METHODS
    )

    fun buildCardPaymentMethod(
        allowedCardNetworks: JSONArray,
        allowedCardAuthMethods: JSONArray,
        isBillingAddressRequired: Boolean
    ): JSONObject {
        val cardPaymentMethod = JSONObject()

        val parameters = JSONObject()
        parameters.put("allowedAuthMethods", allowedCardAuthMethods)
        parameters.put("allowedCardNetworks", allowedCardNetworks)

        parameters.put("billingAddressRequired", isBillingAddressRequired)

        // The billing flag also picks the format. True adds billingAddressParameters with "MIN",
        // and false still adds billingAddressParameters, with "FULL".
        if (isBillingAddressRequired) {
            // Specify the billing address requirements.
            parameters.put(
                "billingAddressParameters",
                JSONObject().apply {
                    put("format", "MIN")
                }
            )
        } else {
            parameters.put("billingAddressParameters", JSONObject().apply {

                put("format", "FULL")
            })
        }

        cardPaymentMethod.put("type", "CARD")

        cardPaymentMethod.put("parameters", parameters)

        return cardPaymentMethod
    }

    // Returns a card payment method object for the Google Pay API
    // that includes payment gateway tokenization parameters.
    fun buildTokenizedCardMethod(
        allowedCardNetworks: JSONArray,
        allowedCardAuthMethods: JSONArray,
        tokenizationParameters: JSONObject,
        isBillingAddressRequired: Boolean
    ): JSONObject {
        val cardPaymentMethod =
            buildCardPaymentMethod(
                allowedCardNetworks,
                allowedCardAuthMethods,
                isBillingAddressRequired
            )

        // Expand the card payment method to include tokenization instructions
        if (Constants.PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS.isEmpty()) {
            throw RuntimeException(
                "Please edit the Constants.java file to add gateway name and " +
                        "other parameters your processor requires"
            )
        }

        val tokenizationSpecification = JSONObject().apply {
            put("type", "PAYMENT_GATEWAY")
            put("parameters", tokenizationParameters)
        }

        // The result then holds type, parameters and tokenizationSpecification side by side.
        cardPaymentMethod.put(
            "tokenizationSpecification",
            tokenizationSpecification
        )

        return cardPaymentMethod
    }
}
