package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Uses the same keys as AutoReloadSettings, but every field is required.
 */
data class AutoReloadGiftCardRequest(
    @JsonKey("AutoReloadEnabled") val autoReloadEnabled: Boolean,
    @JsonKey("BalanceThreshold") val balanceThreshold: Double,
    @JsonKey("ReloadAmount") val reloadAmount: Double,
    @JsonKey("VaultId")  val vaultId: Int,
)
