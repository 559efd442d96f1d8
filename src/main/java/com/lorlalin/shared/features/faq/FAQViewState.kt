/*
 * Immutable FAQ screen state; groups stay null until a successful load supplies them.
 */
package com.lorlalin.shared.features.faq

import com.lorlalin.shared.data.ui.FAQGroup

data class FAQViewState(
    val isLoading: Boolean = false,
    val faqGroups: List<FAQGroup>? = null,
)
