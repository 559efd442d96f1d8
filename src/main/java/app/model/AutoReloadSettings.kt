/*
 * Gson-mapped auto-reload state for a gift card. Gson fills the mutable fields, which start from
 * defaults, and the class adds its own value equality, hash and text form over all four fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

class AutoReloadSettings {
    @SerializedName("AutoReloadEnabled")
    var autoReloadEnabled: Boolean = false
    @SerializedName("BalanceThreshold")
    var balanceThreshold: Double = 0.0
    @SerializedName("ReloadAmount")
    var reloadAmount: Double = 0.0
    @SerializedName("VaultId")
    var vaultId: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AutoReloadSettings) {
            return false
        }
        if (autoReloadEnabled != other.autoReloadEnabled) {
            return false
        }
        // Calling compareTo instead of using == keeps equality consistent with Double.hashCode for
        // NaN and for signed zeros.
        if (balanceThreshold.compareTo(other.balanceThreshold) != 0) {
            return false
        }
        if (reloadAmount.compareTo(other.reloadAmount) != 0) {
            return false
        }
        return vaultId == other.vaultId
    }

    override fun hashCode(): Int {
        // This is the usual 31-multiplier combination in field order, where the flag counts as 1
        // or 0. For example, enabled with every other field zero gives ((1*31+0)*31+0)*31+0 =
        // 29791.
        return (((((if (autoReloadEnabled) 1 else 0) * 31) + balanceThreshold.hashCode()) * 31) + reloadAmount.hashCode()) * 31 + vaultId
    }

    override fun toString(): String {
        return "AutoReloadSettings(autoReloadEnabled=$autoReloadEnabled, balanceThreshold=$balanceThreshold, reloadAmount=$reloadAmount, vaultId=$vaultId)"
    }
}
