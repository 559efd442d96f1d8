/*
 * One FAQ group: ordering number, language, textual update time, subtopics and posts.
 */
package com.lorlalin.shared.data.ui

data class FAQGroup(
        val title: String,
        val seqNum: Int,
        val language: String,
        val lastUpdatedDateTime: String,
        val subTopics: List<String>,
        val posts: List<FAQPost>
)
