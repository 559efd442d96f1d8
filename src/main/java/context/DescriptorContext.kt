/*
 * Context marker that also exposes a class descriptor.
 */
package context

import kotlin.reflect.jvm.internal.impl.descriptors.d

interface DescriptorContext : ContextMarker {
    val classDescriptor: d
}
