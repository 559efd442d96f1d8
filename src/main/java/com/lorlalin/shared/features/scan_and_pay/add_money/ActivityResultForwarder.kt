package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.BaseActivity

/**
 * Hands the host's activity results to the add-money view's Google Pay adapter (kind 16 of
 * payments/add_credit_card/ChangeHandler, moved here).
 */
class ActivityResultForwarder(
    val owner: AddMoneyViewImpl
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        with(owner) {
            val activityResultData = value as BaseActivity.ActivityResultData
            // The activity result is forwarded only when an external payment adapter exists.
            externalPaymentAdapter?.run {
                onActivityResult(
                    activityResultData.requestCode,
                    activityResultData.resultCode,
                    activityResultData.data,
                )
            }

            // The token card provider is reset on every activity result, whether or not an
            // adapter handled it.
            tokenCardProvider.reset()
        }
    }
}
