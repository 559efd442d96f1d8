/*
 * Wraps a b_2 descriptor as a context key whose identity is that descriptor.
 */
package context

import kotlin.reflect.jvm.internal.impl.descriptors.d
import kotlin.reflect.jvm.internal.impl.descriptors.impl.b_2
import kotlin.reflect.jvm.internal.impl.types.x_2

class ClassKey(classDescriptor: b_2): ContextMarker, DescriptorContext {
    override val classDescriptor: d = classDescriptor
    val descriptor: d = classDescriptor
    override val defaultType: x_2 get() = this.classDescriptor.u()
    /**
     * equals and hashCode both use only classDescriptor, so keys over equal descriptors match in
     * maps, and any non-ClassKey argument is unequal.
     */
    override fun equals(other: Any?): Boolean {
        return this.classDescriptor == (other as? ClassKey)?.classDescriptor
    }
    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }
    override fun toString(): String {
        return  "Class{$defaultType}"
    }
}
