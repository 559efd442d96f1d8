/*
 * All FAQ groups together with a single last-updated Date.
 */
package com.lorlalin.shared.data.ui

import java.util.Date

class FAQSnapshot(
    val lastUpdatedDate: Date,
    val groups: List<FAQGroup>
)
