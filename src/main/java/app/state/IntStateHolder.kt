/*
 * Keeps an integer inside a mutable state wrapper and reads it back through current().
 */
package app.state

import com.lorlalin.shared.util.CollectionsUtil

class IntStateHolder(initialValue: Int, val predicate: (IntValueState) -> Boolean) : IntProvider {

    val state = CollectionsUtil.mutableStateOf(IntValueState(initialValue))

    override fun current(): Int = state.value.value
}
