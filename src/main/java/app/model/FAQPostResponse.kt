/*
 * Holds one FAQ entry read by Gson: question, answer, sequence number, and the last-update time
 * kept as a raw string.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class FAQPostResponse(
    @SerializedName("Question")
    val question: String,
    @SerializedName("Answer")
    val answer: String,
    @SerializedName("SeqNum")
    val seqNum: Int,
    @SerializedName("LastUpdatedDateTime")
    val lastUpdatedDateTime: String
)
