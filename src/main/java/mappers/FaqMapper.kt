/*
 * Maps a server FAQ group and its posts to UI types by position, so argument order matters.
 */
package mappers

import app.model.FaqGroupResponse
import com.lorlalin.shared.data.ui.FAQGroup
import com.lorlalin.shared.data.ui.FAQPost

fun FaqGroupResponse.toFaqGroup() = FAQGroup(
    title, seqNum, language, lastUpdatedDateTime, subTopics,
    posts.map { FAQPost(it.question, it.answer, it.seqNum, it.lastUpdatedDateTime) },
)
