/*
 * Memberless marker extending TypeConstructorMarker; getErasedUpperBound takes it as input.
 */
package types

interface SimpleTypeMarker : TypeConstructorMarker {
}
