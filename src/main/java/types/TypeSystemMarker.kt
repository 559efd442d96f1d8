/*
 * Memberless marker extending TypeMarker; asKotlinType and getSimpleType accept it as input.
 */
package types

interface TypeSystemMarker : TypeMarker {
}
