package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.DigitalAsset

interface PaymentProgramRepository {
  suspend fun getPaymentCardPrograms(refresh: Boolean): List<PaymentCardProgram>

  suspend fun getGiftProgramId(useCache: Boolean, checkLoyaltyCardAutomatically: Boolean): Int

  /** The gift program a gift card is sent from (any Gift or LoyaltyAndGift program of the brand). */
  suspend fun getSendGiftCardProgramId(refresh: Boolean): Int = getGiftProgramId(refresh, false)

  val digitalAssets: ArrayList<DigitalAsset>?
}
