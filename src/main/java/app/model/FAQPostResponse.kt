package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * LastUpdatedDateTime stays an unparsed String from the server.
 */
data class FAQPostResponse(
    @JsonKey("Question")
    val question: String,
    @JsonKey("Answer")
    val answer: String,
    @JsonKey("SeqNum")
    val seqNum: Int,
    @JsonKey("LastUpdatedDateTime")
    val lastUpdatedDateTime: String
)
