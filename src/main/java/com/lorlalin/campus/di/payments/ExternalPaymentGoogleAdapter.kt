package com.lorlalin.campus.di.payments

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.api2.Result2
import com.lorlalin.googlepay.CheckOutResult
import com.lorlalin.googlepay.GooglePayCheckOut

/**
 * Adapts a Google Pay checkout so the payment engine learns whether it can be used.
 */
class ExternalPaymentGoogleAdapter(checkOut : GooglePayCheckOut.CheckOutHost) {
    val checkOut: GooglePayCheckOut = checkOut

    fun initPaymentEngine(activity: AppCompatActivity, ableToUseListener: (Result2<Boolean>) -> Unit): Unit {
        // Any result other than Failure is reported as Success(true), so the listener gets either
        // that or an Error, never Success(false).
        val initListener: (CheckOutResult) -> Unit = { result ->
            if (result is CheckOutResult.Failure) {
                ableToUseListener(Result2.Error(ServiceError()))
            } else {
                ableToUseListener(Result2.Success(true))
            }
        }
        checkOut.initialize(activity, initListener)
    }

    /** Hands an activity result to the Google Pay host (ChangeHandler kind 16, AddMoneyViewImpl). */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = checkOut.initPaymentEngine(requestCode, resultCode, data)
}
