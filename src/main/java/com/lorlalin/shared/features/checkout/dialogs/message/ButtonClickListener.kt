package com.lorlalin.shared.features.checkout.dialogs.message

import android.content.DialogInterface

// Shared dialog click handler; kind selects what is done with target
// (kinds 1 and else, which no caller selects, stand out of the build in ButtonClickListenerUnselected.kt)
class ButtonClickListener(val kind: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // kind must match the runtime type of target, or the cast throws ClassCastException on
        // click. Kinds 2 and 3 are unchecked function casts, so a wrong shape fails only when
        // invoked.
        when (kind) {
            2 -> {
                val actionListener = target as () -> Unit
                actionListener()
            }
            3 -> {
                val function = target as (DialogInterface, Int) -> Unit
                function(di, i)
            }
        }
    }
}
