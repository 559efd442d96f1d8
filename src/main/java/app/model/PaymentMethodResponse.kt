/*
 * Gson model of one payment method sent by the server and read by PaymentMethodMapper. The mapper
 * replaces a missing type, card type and flags with defaults and derives fallback card ids. Every
 * field is nullable because any key may be absent from the JSON.
 */
package app.model

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.google.gson.annotations.SerializedName

/**
 * Balance and Balances can both arrive; the mapper uses the single Balance only for gift or
 * loyalty cards whose Balances list is null or empty.
 */
data class PaymentMethodResponse(
    @SerializedName("PaymentMethod") val paymentMethod: PaymentMethodType? = null,
    @SerializedName("CardId") val cardId: Int? = null,
    @SerializedName("CardType") val cardType: String? = null,
    @SerializedName("CardNumber") val cardNumber: String? = null,
    @SerializedName("CardName") val cardName: String? = null,
    @SerializedName("IsDefault") var isDefault: Boolean? = false,
    @SerializedName("ExpirationDate") val expirationDate: String? = null,
    @SerializedName("Balance") val balance: PaymentBalanceResponse? = null,
    @SerializedName("Balances") val balances: List<PaymentBalanceResponse>? = null,
    @SerializedName("NoRecords") val noRecords: Boolean? = false,
    @SerializedName("IsDefaultRecord") val isDefaultRecord: Boolean? = false,
    @SerializedName("CurrencyCode") val currencyCode: String? = null,
    @SerializedName("ProgramId") val programId: Int? = null,
    @SerializedName("PaymentCardProgram") val paymentCardProgram: PaymentCardProgram? = null,
    @SerializedName("ImageLink") val imageLink: String? = null,
    @SerializedName("ExternalProviderCardId") val externalProviderCardId: String? = null,
)
