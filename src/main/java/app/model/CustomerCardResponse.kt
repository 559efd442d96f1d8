package app.model

import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.google.gson.annotations.SerializedName

/**
 * Models a customer's payment card.
 */
data class CustomerCardResponse(
    @SerializedName("AutoReloadSettings") val autoReloadSettings: AutoReloadSettings?,
    @SerializedName("CardType") val cardType: CardType,
    @SerializedName("DefaultCardFlag") val defaultCardFlag: Boolean,
    @SerializedName("ExternalId") val externalId: String?,
    @SerializedName("Id") val id: Int,
    @SerializedName("Number") val number: String,
    @SerializedName("PaymentCardBalance") val paymentCardBalance: PaymentCardBalanceResponse?,
    @SerializedName("PaymentCardBalances") val paymentCardBalances: List<PaymentCardBalanceResponse>?,
    @SerializedName("PaymentCardProgram") val paymentCardProgram: PaymentCardProgram,
    @SerializedName("DigitalAssetName") val assetName: String?,
    @SerializedName("CurrencyCode") val currencyCode: String?,
    @SerializedName("ImageLink") val imageLink: String?,
    @SerializedName("Barcode") val barcodeResponse: BarcodeResponse?
)
