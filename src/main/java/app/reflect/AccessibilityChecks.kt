/*
 * Decides whether a receiver-free Kotlin property is usable through Java reflection. It checks the
 * accessible flag of the backing field and the getter, and also the setter when the property is
 * mutable. ReflectionMembers resolves these Java members, and every member it finds must be
 * accessible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.reflect

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.jvm.internal.KProperty0Impl

internal object AccessibilityChecks {

    // Members that cannot be resolved count as accessible
    fun isPropertyAccessible(property: KProperty0Impl<*>): Boolean = when (property) {
        is KMutableProperty0<*> -> {
            (ReflectionMembers.getBackingField(property)?.isAccessible ?: true) &&
                (ReflectionMembers.getJavaMethod(property.getter)?.isAccessible ?: true) &&
                (ReflectionMembers.getJavaMethod(property.setter)?.isAccessible ?: true)
        }

        else -> {
            (ReflectionMembers.getBackingField(property)?.isAccessible ?: true) &&
                (ReflectionMembers.getJavaMethod(property.getter)?.isAccessible ?: true)
        }
    }
}
