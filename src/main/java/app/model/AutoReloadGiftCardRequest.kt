/*
 * Gson request body that sets a gift card's auto-reload flag, balance threshold, reload amount and
 * vault id.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AutoReloadGiftCardRequest(
    @SerializedName("AutoReloadEnabled") val autoReloadEnabled: Boolean,
    @SerializedName("BalanceThreshold") val balanceThreshold: Double,
    @SerializedName("ReloadAmount") val reloadAmount: Double,
    @SerializedName("VaultId")  val vaultId: Int,
)
