/*
 * Memberless marker extending TypeMarker; the subtyping and type-system queries take it as input.
 */
package types

interface RigidTypeMarker : TypeMarker {
}
