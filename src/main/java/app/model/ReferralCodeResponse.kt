/*
 * Gson model of a referral code: the code, an external code and a share URL, all nullable.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ReferralCodeResponse (

    @SerializedName("Code")val code: String?,
    @SerializedName("ExternalCode")val externalCode: String?,
    @SerializedName("ShareUrl")val shareUrl: String?,
)
