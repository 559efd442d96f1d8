/*
 * Context marker that also exposes a receiver type.
 */
package context

import kotlin.reflect.jvm.internal.impl.types.x_2

interface TypeContext : ContextMarker {
    val receiverType: x_2
}
