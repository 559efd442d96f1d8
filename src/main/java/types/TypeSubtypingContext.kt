/*
 * Declares one subtyping check between two rigid markers, which TypeSystemContext inherits.
 */
package types

interface TypeSubtypingContext {
    fun isSubtypeOf(subType: RigidTypeMarker, superType: RigidTypeMarker): Boolean
}
