/*
 * Calls Throwable.addSuppressed through reflection. The method is looked up once, when
 * SuppressedMethodHolder is first used, and if no matching method is found the call does nothing.
 */
package throwableUtils

import java.lang.reflect.Method

open class ThrowableUtils {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val addSuppressedMethod: Method? =
            SuppressedMethodHolder.addSuppressedMethod
        addSuppressedMethod?.invoke(cause, exception)
    }

    object SuppressedMethodHolder {
        val addSuppressedMethod: Method?
        val suppressedMethod: Method?

        init {
            val methods: Array<Method> = Throwable::class.java.methods
            var method: Method? = null
            for (i in methods.indices) {
                method = methods[i]

                if ("addSuppressed" == method.name) {
                    val parameters = method.parameterTypes
                    val found =
                        parameters.size == 1 && parameters[0] == Throwable::class.java
                    if (found) {
                        break
                    }
                }
                // Resetting to null on each pass means the loop ends with null unless the break
                // fired on an addSuppressed that takes exactly one Throwable.
                method = null
            }
            addSuppressedMethod = method
            // getSuppressed is matched by name alone, taking the first such public method.
            suppressedMethod = methods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }
}
