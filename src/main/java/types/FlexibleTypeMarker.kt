/*
 * Memberless marker extending TypeConstructorMarker, so it is accepted wherever constructor
 * markers are.
 */
package types

interface FlexibleTypeMarker : TypeConstructorMarker {
}
