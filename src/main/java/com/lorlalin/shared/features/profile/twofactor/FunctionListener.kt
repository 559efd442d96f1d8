package com.lorlalin.shared.features.profile.twofactor

/**
 * Adapts a plain lambda to the com.google.android.gms.tasks.OnSuccessListener callback and forwards each result passed to a unchanged,
 * null included.
 */
class FunctionListener(private val function: (Any?) -> Unit) : com.google.android.gms.tasks.OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function.invoke(result)
    }
}
