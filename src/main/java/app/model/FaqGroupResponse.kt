/*
 * Holds one FAQ group parsed by Gson: its title, order number, language, last-update text,
 * subtopic names and posts. The lateinit fields must have been filled by deserialization before
 * equals, hashCode or toString are called.
 */
package app.model

import com.google.gson.annotations.SerializedName

class FaqGroupResponse {
    @SerializedName("Title")
    lateinit var title: String
        private set

    @SerializedName("SeqNum")
    var seqNum: Int = 0
        private set

    @SerializedName("Language")
    lateinit var language: String
        private set

    @SerializedName("LastUpdatedDateTime")
    lateinit var lastUpdatedDateTime: String
        private set

    @SerializedName("SubTopics")
    lateinit var subTopics: List<String>
        private set

    @SerializedName("Posts")
    lateinit var posts: List<FAQPostResponse>
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FaqGroupResponse) return false

        if (title != other.title) return false
        if (seqNum != other.seqNum) return false
        if (language != other.language) return false
        if (lastUpdatedDateTime != other.lastUpdatedDateTime) return false
        if (subTopics != other.subTopics) return false
        if (posts != other.posts) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // seqNum is an Int, so it is added directly without a hashCode call.
        result = 31 * result + seqNum
        result = 31 * result + language.hashCode()
        result = 31 * result + lastUpdatedDateTime.hashCode()
        result = 31 * result + subTopics.hashCode()
        result = 31 * result + posts.hashCode()
        return result
    }

    override fun toString(): String {
        // The string form labels the class FAQGroupResponse, which differs in case from the class
        // name.
        return "FAQGroupResponse(title=$title, seqNum=$seqNum, language=$language, lastUpdatedDateTime=$lastUpdatedDateTime, subTopics=$subTopics, posts=$posts)"
    }
}
