/*
 * Closed set of home outcomes: two data classes carry greeting text or a changed Customer, and the
 * objects mark payload-free outcomes.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.data.ui.Customer

sealed class HomeResult {
    data class GreetingsChangedResult(val greetings: String, val greetingSupportingText: String) : HomeResult()
    data class CustomerChangedResult(val customer: Customer) : HomeResult()
    object NoOpResult : HomeResult()
    object RetryResult : HomeResult()

    object DismissResult : HomeResult()
    object ShowMenuResult : HomeResult()
    object ShowInboxResult : HomeResult()
}
