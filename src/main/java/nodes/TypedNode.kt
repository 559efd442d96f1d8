/*
 * Declares TypedNode as a BaseNode subtype with no members of its own.
 */
package nodes

interface TypedNode  : BaseNode
