/*
 * Maps Kotlin reflection objects to Java members through p_2. getJavaMethod gives null for any
 * result that is not a Method, while getBackingField uses a plain cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.reflect

import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.reflect.KCallable
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.p_2

internal object ReflectionMembers {
    fun getBackingField(property: KProperty<*>): Field? {
        return p_2.c(property)?.w?.value as Field?
    }

    fun getJavaMethod(function: KCallable<*>): Method? {
        return p_2.a(function)?.a()?.o() as? Method
    }
}
