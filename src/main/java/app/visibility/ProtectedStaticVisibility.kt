package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.u0_2
import kotlin.reflect.jvm.internal.impl.descriptors.v0_2

/**
 * The "protected_static" visibility; it normalizes to [u0_2.g_2].
 */
object ProtectedStaticVisibility : v0_2(
    "protected_static",
    true
){

    /**
     * Overrides only b() and c(); comparison is inherited from v0_2.
     */
    override fun b(): String {
        return "protected/*protected static*/"
    }

    override fun c(): v0_2 {
        return u0_2.g_2.c
    }

}
