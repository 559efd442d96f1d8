package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.PaymentCardProgram

internal interface PaymentProgramRepository {
  suspend fun fetchPaymentCardPrograms(forceReload: Boolean = false): List<PaymentCardProgram>?

  suspend fun countPaymentCardPrograms(forceReload: Boolean = false, enableMealValue: Boolean): Int

  fun getCachedPaymentCardPrograms(): ArrayList<PaymentCardProgram>?
}
