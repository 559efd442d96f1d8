/*
 * TreeNode subtype that nests a ChildNode interface, which also extends TreeNode.
 */
package nodes

interface ExtendedNode  :TreeNode{
    interface ChildNode : TreeNode
}
