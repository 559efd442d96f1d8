package app.model

import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Models a customer's payment card.
 */
data class CustomerCardResponse(
    @JsonKey("AutoReloadSettings") val autoReloadSettings: AutoReloadSettings?,
    @JsonKey("CardType") val cardType: CardType,
    @JsonKey("DefaultCardFlag") val defaultCardFlag: Boolean,
    @JsonKey("ExternalId") val externalId: String?,
    @JsonKey("Id") val id: Int,
    @JsonKey("Number") val number: String,
    @JsonKey("PaymentCardBalance") val paymentCardBalance: PaymentCardBalanceResponse?,
    @JsonKey("PaymentCardBalances") val paymentCardBalances: List<PaymentCardBalanceResponse>?,
    @JsonKey("PaymentCardProgram") val paymentCardProgram: PaymentCardProgram,
    @JsonKey("DigitalAssetName") val assetName: String?,
    @JsonKey("CurrencyCode") val currencyCode: String?,
    @JsonKey("ImageLink") val imageLink: String?,
    @JsonKey("Barcode") val barcodeResponse: BarcodeResponse?
)
