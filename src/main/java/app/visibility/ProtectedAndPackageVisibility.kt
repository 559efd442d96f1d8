/*
 * Defines a visibility whose a() compares it with another visibility. It returns 0 for itself,
 * null for u0_2.b_2.c, 1 for u0_2.e_2.c or u0_2.f_2.c, and -1 for any other visibility; c()
 * returns u0_2.g_2.c.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.u0_2
import kotlin.reflect.jvm.internal.impl.descriptors.v0_2

/**
 * The "protected_and_package" visibility: not comparable with [u0_2.b_2],
 * ranks above [u0_2.e_2] and [u0_2.f_2] and below every other visibility.
 */
object ProtectedAndPackageVisibility : v0_2(
    "protected_and_package",
    true
){

    override fun b(): String {
        return "protected/*protected and package*/"
    }

    override fun c(): v0_2 {
        return u0_2.g_2.c
    }

    override fun a(visibility: v0_2): Int? {
        val compareRef = this == visibility
        if (compareRef) {
            return 0
        }
        if (visibility === u0_2.b_2.c) {
            return null
        } else {
            val visibilityMap = u0_2.a
            return if ((visibility === u0_2.e_2.c) || (visibility === u0_2.f_2.c)) {
                1
            } else -1
        }
    }
}
