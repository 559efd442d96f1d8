package com.lorlalin.campus.features.landing.home

/**
 * Passes every value it receives on to [handler].
 */
class HomeSwitchingObserver(private val type: Int, private val handler: (Any?) -> Unit) : com.google.android.gms.tasks.OnSuccessListener<Any?> {
    /**
     * Null outputs are forwarded too, so the handler must accept them.
     */
    override fun onSuccess(output: Any?) {
        when (type) {
            0 -> handler(output)
            else -> handler(output)
        }
    }

}
