package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Neither text is nullable or has a default, so both must be supplied.
 */
data class ContestLocalizationResponse (
    @field:b_2("Disclaimer") var disclaimer: String,
    @field:b_2("TermsConditions") var termsConditions: String,
)
