// Stand-in for the Google Pay checkout host. The real host asks Google Pay's wallet (play-services-wallet, a payment
// service, not served here) whether the device can pay, and opens its payment sheet. This one answers as a billing
// stand-in does: Google Pay is not available, no payment sheet opens and nothing is ever paid.
package com.lorlalin.googlepay

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.payment.PaymentFlow
import org.json.JSONArray
import org.json.JSONObject

interface GooglePayCheckOut {

    fun initialize(activity: AppCompatActivity, listener: (CheckOutResult) -> Unit)

    fun initPaymentEngine(requestCode: Int, resultCode: Int, data: Intent?)

    fun setAmountProvider(provider: () -> Long)

    enum class Environment { Test, Prod }

    class CheckOutHost(
        val context: Context,
        val paymentRoot: ViewGroup?,
        val progressIndicatorRoot: View?,
        val environment: Environment,
        val tokenizationParameters: JSONObject,
        val allowedCardNetworks: JSONArray,
        val allowedAuthMethods: JSONArray,
        val currencyCode: String,
        val merchantName: String,
        val tokenCardProvider: PaymentFlow,
        private val resultListener: (CheckOutResult) -> Unit,
    ) : GooglePayCheckOut {

        val paymentInProgress = Progress()

        override fun initialize(activity: AppCompatActivity, listener: (CheckOutResult) -> Unit) =
            listener(CheckOutResult.Failure(CheckOutError.NotAvailable))

        fun requestPayment(activity: AppCompatActivity, requestCode: Int) =
            resultListener(CheckOutResult.Failure(CheckOutError.NotAvailable))

        // No payment sheet is ever opened, so no wallet result arrives here and no amount is asked for.
        override fun initPaymentEngine(requestCode: Int, resultCode: Int, data: Intent?) {}

        override fun setAmountProvider(provider: () -> Long) {}
    }

    // A payment request fails at once, so none is ever in progress.
    class Progress {
        fun currentValue() = false
    }
}

sealed class CheckOutResult {
    data class Success(val payResult: PayResult) : CheckOutResult()
    data class Failure(val error: CheckOutError) : CheckOutResult()
}

enum class CheckOutError { NotAvailable }
