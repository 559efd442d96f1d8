/*
 * Carries a contest's disclaimer and terms texts read from JSON.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ContestLocalizationResponse (
    @field:SerializedName("Disclaimer") var disclaimer: String,
    @field:SerializedName("TermsConditions") var termsConditions: String,
)
