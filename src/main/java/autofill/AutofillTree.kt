/*
 * Holds an insertion-ordered map of nodes with untyped keys and values.
 */
package autofill

class AutofillTree {

    val nodes = LinkedHashMap<Any, Any>()

}
