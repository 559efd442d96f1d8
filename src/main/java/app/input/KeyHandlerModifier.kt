package app.input

import android.view.KeyEvent
import androidx.compose.ui.focus.FocusModifier
import androidx.compose.ui.focus.FocusModifierKt
import androidx.compose.ui.input.key.KeyInputModifierKt
import androidx.compose.ui.layout.f0_2
import androidx.compose.ui.modifier.g_2
import androidx.compose.ui.modifier.h_2
import androidx.compose.ui.modifier.i_2
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeCoordinator

/** Modifier used to intercept key events. */
class KeyHandlerModifier(
        val onPreKeyEvent: ((f0.b_2) -> Boolean)?,
        val onKeyEvent: ((f0.b_2) -> Boolean)?,
) : androidx.compose.ui.modifier.d,
        g_2<KeyHandlerModifier>,
        f0_2 {

    var parentKeyHandler: KeyHandlerModifier? = null

    var focusModifier: FocusModifier? = null

    var layoutNode: LayoutNode? = null

    override fun o(
        coordinates: NodeCoordinator
    ) {
        // Keeps the layout node of the latest placement; later placements overwrite it.
        this.layoutNode = coordinates.w
    }

    override fun N(
        scope: h_2
    ) {
        // The old focus modifier is handled before the reference below is replaced, after which it
        // can no longer be reached.
        focusModifier?.F?.m(this)

        val value = scope.a(FocusModifierKt.a)
        focusModifier = value
        focusModifier?.F?.b(this)

        // The parent is found under the same key this modifier provides, so handlers form a chain
        // up to the root.
        parentKeyHandler = scope.a(KeyInputModifierKt.a)
    }

    override val key: i_2<KeyHandlerModifier>
        get() = KeyInputModifierKt.a

    override val value: KeyHandlerModifier
        get() = this

    /**
     * Offers the event to the parent handler first and then to [onPreKeyEvent].
     *
     * @param keyEvent key event
     * @return True if the key event is consumed, False otherwise
     */
    fun dispatchPreKeyEvent(keyEvent: KeyEvent): Boolean {
        val consumed = parentKeyHandler?.dispatchPreKeyEvent(keyEvent)
        // A missing parent or a false result falls through; a missing callback answers false.
        if (consumed == true) return consumed
        return onPreKeyEvent?.invoke(f0.b_2(keyEvent)) ?: false
    }

    /**
     * Offers the event to [onKeyEvent] first and then to the parent handler.
     *
     * @param keyEvent key event
     * @return True if the key event is consumed, False otherwise
     */
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val consumed = onKeyEvent?.invoke(f0.b_2(keyEvent))
        // This handler sees the event before the parent, the reverse of the pre-event order.
        if (consumed == true) return consumed
        return parentKeyHandler?.dispatchKeyEvent(keyEvent) ?: false
    }
}
