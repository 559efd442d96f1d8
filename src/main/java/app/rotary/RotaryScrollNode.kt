package app.rotary

import androidx.compose.ui.input.rotary.a_2
import androidx.compose.ui.modifier.d
import androidx.compose.ui.modifier.g_2
import androidx.compose.ui.modifier.h_2
import androidx.compose.ui.modifier.i_2

/**
 * Nodes sharing this key form a chain: each node finds its nearest ancestor with the same key and
 * exposes itself as the value.
 */
internal class RotaryScrollNode<T : ModifierNode>(
    private val onRotaryScrollEvent: ((ModifierNode) -> Boolean)?,
    private val onPreRotaryScrollEvent: ((ModifierNode) -> Boolean)?,
    override val key: i_2<RotaryScrollNode<T>>
) : d, g_2 {

    override val value: RotaryScrollNode<T>
        get() = this

    private var parent: RotaryScrollNode<T>? = null

    override fun N(scope: h_2) {
        // Looked up by this node's own key, so parent is the closest enclosing node of the same
        // kind, or null at the root.
        parent = with(scope) { scope.a(key) }
    }

    /**
     * Offers the event to this node's handler first and then to the parent chain,
     * stopping as soon as a handler consumes it.
     */
    fun onPreRotaryEvent(event: a_2): Boolean {
        // Short-circuits: a handler that returns true stops propagation; false or a missing
        // handler passes the event upward.
        return onPreRotaryScrollEvent?.invoke(event) == true ||
                parent?.onPreRotaryEvent(event) ?: false
    }

    /**
     * Offers the event to the parent chain first and then to this node's handler.
     */
    fun onRotaryEvent(event: a_2): Boolean {
        // Opposite order to the pre phase: ancestors get the event before this node's handler.
        return parent?.onRotaryEvent(event) == true ||
                onRotaryScrollEvent?.invoke(event) ?: false
    }
}
