package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.DigitalAsset

interface PaymentProgramRepository {
  suspend fun getPaymentCardPrograms(refresh: Boolean): List<PaymentCardProgram>

  suspend fun getGiftProgramId(useCache: Boolean, checkLoyaltyCardAutomatically: Boolean): Int

  val digitalAssets: ArrayList<DigitalAsset>?
}
