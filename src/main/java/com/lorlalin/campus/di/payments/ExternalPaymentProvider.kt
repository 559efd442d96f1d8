/*
 * Assembles a Google Pay checkout host from gateway, merchant and card options and wraps it in an
 * ExternalPaymentGoogleAdapter. Lists and currency passed in by the caller replace built-in
 * defaults when non-null. The host's single result callback is turned into Result2 values for
 * paymentResultListener.
 */
package com.lorlalin.campus.di.payments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.api2.Result2
import com.lorlalin.googlepay.CheckOutError
import com.lorlalin.googlepay.CheckOutResult
import com.lorlalin.googlepay.GooglePayCheckOut
import com.lorlalin.googlepay.PayResult
import com.lorlalin.shared.util.CollectionsUtil
import googlepay.GooglePayResult
import payment.PaymentGateway
import gateway.SessionStore
import org.json.JSONArray
import org.json.JSONObject
import app.payment.PaymentFlow

/**
 * Sets up external payment through Google Pay.
 */

 class ExternalPaymentProvider : SessionStore {
    private val environment: GooglePayCheckOut.Environment

    init {
        // Both operands are the same literal and the comparison is case-sensitive, so equals
        // returns true. The negation is then false, and environment resolves to Prod.
        environment = if (!"prod".equals(
                "prod", false)
        ) GooglePayCheckOut.Environment.Test else GooglePayCheckOut.Environment.Prod
    }


    fun createExternalPaymentAdapter(
        context : Context,
        paymentRoot: ViewGroup?,
        progressIndicatorRoot: View?,
        gateWay: PaymentGateway,
        gatewayMerchantId: String?,
        merchantName: String,
        supportedNetworkArr : List<String>?,
        supportedMethodArr : List<String>?,
        currencyCode : String?,
        tokenCardProvider : PaymentFlow,
        paymentResultListener: (Result2<GooglePayResult>) -> Unit,
    ):
            ExternalPaymentGoogleAdapter {
        // Tokenization parameters are the gateway's own name plus the merchant id passed through
        // as given, which may be null.
        val tokenizationSpecEntries = mapOf(
            "gateway" to gateWay.gatewayName(),
            "gatewayMerchantId" to gatewayMerchantId
        )

        val supportedMethodsConfig = JSONObject(tokenizationSpecEntries)
        // A null list falls back to five card networks. A supplied list, even an empty one, is
        // used as is.
        val supportedNetworks = supportedNetworkArr ?: CollectionsUtil.of("AMEX",
            "DISCOVER", "JCB", "MASTERCARD", "VISA")
        val networkJSONArray = JSONArray(supportedNetworks)
        // The same rule applies here: null means PAN_ONLY plus CRYPTOGRAM_3DS.
        val supportedMethods = supportedMethodArr ?: CollectionsUtil.of("PAN_ONLY",
            "CRYPTOGRAM_3DS")
        val methodsJSONArray = JSONArray(supportedMethods)
        // A null currency code defaults to USD, and no check of the code happens here.
        val currency = currencyCode ?: "USD"

            val checkOut = GooglePayCheckOut.CheckOutHost(context, paymentRoot, progressIndicatorRoot,
                environment, supportedMethodsConfig, networkJSONArray, methodsJSONArray,
                currency, merchantName, tokenCardProvider) {
                // Every failure becomes a ServiceError, so the CheckOutError detail never reaches
                // the listener.
                val onFailure: (CheckOutError) -> Unit = {
                    paymentResultListener(Result2.Error(ServiceError()))
                }
                // Only the token and the card network are copied from the PayResult.
                val onSuccess: (PayResult) -> Unit = { result ->
                    paymentResultListener(Result2.Success(GooglePayResult(result.token,
                        result.cardNetwork)))
                }
                when (it) {
                    is CheckOutResult.Failure -> onFailure(it.error)
                    is CheckOutResult.Success -> onSuccess(it.payResult)
                }
            }
            return ExternalPaymentGoogleAdapter(checkOut)
    }
}
