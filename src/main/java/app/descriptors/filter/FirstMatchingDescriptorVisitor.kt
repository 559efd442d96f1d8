/*
 * Looks for the first descriptor that the predicate accepts during a Traversal and stores it in a
 * shared ObjectRef, which found() also reads. Once that ref holds a match, shouldContinue returns
 * false, so the traversal can stop early.
 */
package app.descriptors.filter

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import search.Traversal

class FirstMatchingDescriptorVisitor(
    val result: Ref.ObjectRef<CallableMemberDescriptor?>,
    val predicate: (CallableMemberDescriptor) -> Boolean,
) : Traversal.NodeHandler<CallableMemberDescriptor, CallableMemberDescriptor?>() {

    override fun found(): CallableMemberDescriptor? = result.element

    override fun visit(current: CallableMemberDescriptor) {
        // The null check keeps the first match, so later nodes that also pass the predicate never
        // replace it.
        if (result.element == null && predicate(current)) {
            result.element = current
        }
    }

    override fun shouldContinue(current: CallableMemberDescriptor): Boolean {
        return result.element == null
    }
}
