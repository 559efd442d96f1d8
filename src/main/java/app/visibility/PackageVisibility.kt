package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.u0_2
import kotlin.reflect.jvm.internal.impl.descriptors.v0_2

/**
 * The "package" visibility: ranks above [u0_2.e_2] and [u0_2.f_2] and below every other visibility.
 */
object PackageVisibility : v0_2(
    "package",
    false
){

    override fun b(): String {
        // Rendered as public with a marker comment.
        return "public/*package*/"
    }

    override fun c(): v0_2 {
        return u0_2.g_2.c
    }

    /**
     * Returns 0 for itself, 1 against u0_2.e_2.c or u0_2.f_2.c, and -1 for anything else.
     */
    override fun a(visibility: v0_2): Int? {
        if (this === visibility) {
            return 0
        }
        val visibilityMap = u0_2.a
        return if ((visibility === u0_2.e_2.c) || (visibility === u0_2.f_2.c)) {
            1
        } else -1
    }
}
