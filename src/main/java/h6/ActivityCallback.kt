package h6

import com.lorlalin.shared.features.location.time_slot.CustomDeliveryPointSectionViewHolder
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Keyboard listener of the delivery time-slot list (kind 11, owner a free-form delivery point
 * row): when the keyboard closes, the row's text is reported as the point's value.
 */
class ActivityCallback(val kind: Int, val owner: Any) : KeyboardVisibilityEventListener {
    override fun onVisibilityChanged(isOpen: Boolean) {
        val holder = owner as CustomDeliveryPointSectionViewHolder
        if (!isOpen) holder.onValueChangeListener(holder.textView.text?.toString())
    }
}
