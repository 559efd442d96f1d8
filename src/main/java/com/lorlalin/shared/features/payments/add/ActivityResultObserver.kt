package com.lorlalin.shared.features.payments.add

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.BaseActivity

/**
 * The add-payment-method dialog's kind (29, the else branch) of access_codes/add/SwitchingObserver,
 * moved here as written: the activity's results go to the coordinator's dialog.
 */
class ActivityResultObserver(val receiver: Any?) : Observer<Any?> {
  override fun onChanged(t: Any?) {
    val _this = receiver as AddPaymentMethodCoordinator
    val requestCode = (t as BaseActivity.ActivityResultData).requestCode
    _this.dialog.onActivityResult(requestCode, t.resultCode, t.data)
  }
}
