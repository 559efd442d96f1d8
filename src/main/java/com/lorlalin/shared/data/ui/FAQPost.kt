/*
 * A question and answer with sequence number and textual update time.
 */
package com.lorlalin.shared.data.ui

data class FAQPost(
        val question: String,
        val answer: String,
        val seqNum: Int,
        val lastUpdatedDateTime: String
)
