package widgets

import android.widget.CompoundButton

/** Sets the switch; its change listener reports the new state as a user toggle would. */
fun CompoundButton.applyChecked(checked: Boolean) {
    isChecked = checked
}
