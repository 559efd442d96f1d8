/*
 * Success payload of the FAQ use case, wrapping the loaded FAQ groups.
 */
package com.lorlalin.shared.features.faq

import com.lorlalin.shared.data.ui.FAQGroup

data class FAQResult(val faqGroups: List<FAQGroup>)
