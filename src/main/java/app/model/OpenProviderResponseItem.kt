/*
 * Holds one open-provider entry parsed by Gson, with nullable authorization, brand, logout, name,
 * provider and token-exchange values. It compares, hashes and prints instances by all six
 * properties.
 */
package app.model

import com.google.gson.annotations.SerializedName

class OpenProviderResponseItem {
    @SerializedName("Authorization")
    var authorization: Authorization? = null

    @SerializedName("BrandId")
    var brandId: String? = null

    @SerializedName("Logout")
    var logout: Logout? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Provider")
    var provider: String? = null

    @SerializedName("TokenExchange")
    var tokenExchange: Authorization? = null

    /**
     * Nested Authorization and Logout values are compared with their own equals, so two entries
     * match only as far as those types define equality.
     */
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
        // Each step multiplies by 31 before adding the next hash, so the order of the properties
        // affects the result.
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
