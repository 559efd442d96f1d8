/*
 * Context for a declaration descriptor, with a receiver type, optional type info and an optional
 * marker forwarded to AbstractContext. toString shows only the descriptor.
 */
package context

import classIds.TypeHolder
import kotlin.reflect.jvm.internal.impl.descriptors.a_2
import kotlin.reflect.jvm.internal.impl.types.x_2

class DeclarationContext(val declarationDescriptor: a_2, receiverType: x_2, override  val typeInfo: TypeHolder?, marker: ContextMarker?): AbstractContext( receiverType, marker), ReceiverContext {
   override fun toString(): String {
      return "Cxt { $declarationDescriptor }"
   }
}
