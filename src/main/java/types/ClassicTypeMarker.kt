/*
 * Marker with no members, placed under RigidTypeMarker in the hierarchy.
 */
package types

interface ClassicTypeMarker : RigidTypeMarker {
}
