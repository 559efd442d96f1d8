/*
 * An IllegalStateException raised when a navigator finds no rule for a request; its message names
 * the navigator tag and the request and lists each rule that was tried.
 */
package com.lorlalin.shared.navigation.rule

import com.lorlalin.shared.navigation.NavigationRequest
import routing.RuleEntry

internal class RuleNotFoundException(
    private val navigatorTag: String,
    private val request: NavigationRequest,
    private val existingRules: List<RuleEntry> = emptyList(),
    cause: Exception? = null
) : IllegalStateException(cause) {
    override fun getLocalizedMessage(): String {
            val rulesString = when {
                // With two rules, the text reads "2 rule(s) =>" followed by one tab-indented line
                // per rule.
                existingRules.isEmpty() -> "(no rules)"
                else -> "${existingRules.size} rule(s) =>\n\t" + existingRules.joinToString("\n\t") {
                    it.toLoggableString()
                }
            }

            return """
                $navigatorTag Couldn't find navigation rule for request: $request.
                Tried apply the following rules:
            """.trimIndent() + " " + rulesString
        }
}
