package com.lorlalin.shared.features.profile.twofactor

/**
 * Adapts a plain lambda to the f8.g_2 callback and forwards each result passed to a unchanged,
 * null included.
 */
class FunctionListener(private val function: (Any?) -> Unit) : f8.g_2<Any?> {
    override fun a(result: Any?) {
        function.invoke(result)
    }
}
