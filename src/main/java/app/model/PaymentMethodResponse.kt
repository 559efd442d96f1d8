package app.model

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field is nullable with a default, so partial JSON still parses. A single Balance and a
 * Balances list can both arrive, and the mapper prefers the list. isDefault is var, so it can
 * change after parsing.
 */
data class PaymentMethodResponse(
    @JsonKey("PaymentMethod") val paymentMethod: PaymentMethodType? = null,
    @JsonKey("CardId") val cardId: Int? = null,
    @JsonKey("CardType") val cardType: String? = null,
    @JsonKey("CardNumber") val cardNumber: String? = null,
    @JsonKey("CardName") val cardName: String? = null,
    @JsonKey("IsDefault") var isDefault: Boolean? = false,
    @JsonKey("ExpirationDate") val expirationDate: String? = null,
    @JsonKey("Balance") val balance: PaymentBalanceResponse? = null,
    @JsonKey("Balances") val balances: List<PaymentBalanceResponse>? = null,
    @JsonKey("NoRecords") val noRecords: Boolean? = false,
    @JsonKey("IsDefaultRecord") val isDefaultRecord: Boolean? = false,
    @JsonKey("CurrencyCode") val currencyCode: String? = null,
    @JsonKey("ProgramId") val programId: Int? = null,
    @JsonKey("PaymentCardProgram") val paymentCardProgram: PaymentCardProgram? = null,
    @JsonKey("ImageLink") val imageLink: String? = null,
    @JsonKey("ExternalProviderCardId") val externalProviderCardId: String? = null,
)
