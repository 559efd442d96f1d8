/*
 * Sealed root type for FAQ screen events, with no event cases of its own.
 */
package com.lorlalin.shared.features.faq

sealed class FAQEvent
