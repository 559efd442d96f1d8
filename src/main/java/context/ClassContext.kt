/*
 * Context built from a class descriptor and receiver type. It passes null as the marker to
 * AbstractContext, and toString prints defaultType followed by the descriptor.
 */
package context

import classIds.TypeHolder
import kotlin.reflect.jvm.internal.impl.descriptors.d
import kotlin.reflect.jvm.internal.impl.types.x_2

class ClassContext(classDescriptor: d, receiverType:x_2, typeInfo: TypeHolder? ):AbstractContext( receiverType, null),ReceiverContext {
   val classDescriptor: d = classDescriptor
   override  val typeInfo: TypeHolder? = typeInfo
   override fun toString(): String {
      return "$defaultType: Ctx { $classDescriptor }"
   }
}
