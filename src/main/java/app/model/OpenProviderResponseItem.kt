package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Mutable holder. equals compares all six properties, nulls included, and hashCode mixes them in
 * the same order.
 */
class OpenProviderResponseItem {
    @b_2("Authorization")
    var authorization: Authorization? = null

    @b_2("BrandId")
    var brandId: String? = null

    @b_2("Logout")
    var logout: Logout? = null

    @b_2("Name")
    var name: String? = null

    @b_2("Provider")
    var provider: String? = null

    @b_2("TokenExchange")
    var tokenExchange: Authorization? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenProviderResponseItem) return false

        if (authorization != other.authorization) return false
        if (brandId != other.brandId) return false
        if (logout != other.logout) return false
        if (name != other.name) return false
        if (provider != other.provider) return false
        if (tokenExchange != other.tokenExchange) return false

        return true
    }

    override fun hashCode(): Int {
        // A null property falls back to 0, as equals accepts nulls.
        var result = authorization?.hashCode() ?: 0
        result = 31 * result + (brandId?.hashCode() ?: 0)
        result = 31 * result + (logout?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + (tokenExchange?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OpenProvidersResponseItem(authorization=$authorization, brandId=$brandId, logout=$logout, name=$name, provider=$provider, tokenExchange=$tokenExchange)"
    }
}
