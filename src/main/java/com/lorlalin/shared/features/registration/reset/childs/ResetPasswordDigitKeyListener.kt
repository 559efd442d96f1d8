package com.lorlalin.shared.features.registration.reset.childs

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R

/**
 * @class ResetPasswordDigitKeyListener
 * @brief Key listener for the four digit fields of the password reset code
 * @details Handles: delete on an empty field moves focus to the previous field and clears it, a digit key on a filled field writes that digit into the next field and moves focus there
 */
class ResetPasswordDigitKeyListener(
    val fragment: ResetPasswordFourDigitsFragment
) : View.OnKeyListener {

    /**
     * Returning true consumes the key, so the default handling does not also edit the field. False
     * lets a digit typed into an empty field or delete in a filled field behave normally.
     */
    override fun onKey(
        v: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        var needToUpdate = false
        // Both flags are set for ACTION_DOWN and ACTION_UP, so focus moves on both events, while
        // text is written only on ACTION_DOWN.
        if (keyCode == KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isEmpty()) {
            needToUpdate = true
        }

        var needToAdd = false
        if (keyCode != KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isNotEmpty()) {
            needToAdd = true
        }

        if (needToUpdate) {
            val newViewId = when (v.id) {
                R.id.digit2 -> {
                    fragment.binding.digit1
                }

                R.id.digit3 -> {
                    fragment.binding.digit2
                }

                R.id.digit4 -> {
                    fragment.binding.digit3
                }

                else -> {
                    null
                }
            }
            // The previous field is cleared only on ACTION_DOWN, so one press removes one digit.
            // On digit1 the target is null and the key is still consumed.
            if (event.action == KeyEvent.ACTION_DOWN && (v as? TextView)?.text.isNullOrEmpty() && newViewId != null) {
                newViewId.setText("")
            }
            newViewId?.setSelection(newViewId.text.length)
            newViewId?.requestFocus()
        }
        if (needToAdd) {
            val newViewId = when (v.id) {
                R.id.digit1 -> {
                    fragment.binding.digit2
                }

                R.id.digit2 -> {
                    fragment.binding.digit3
                }

                R.id.digit3 -> {
                    fragment.binding.digit4
                }

                else -> {
                    null
                }
            }

            // Key codes 7..16 are the digit keys 0..9
            if (event.action == KeyEvent.ACTION_DOWN && (v as? TextView)?.text.isNullOrEmpty() == false && keyCode in 7..16 && newViewId != null) {
                // For example, KEYCODE_5 is 12, so digit 5 is written into the next field.
                newViewId.setText((keyCode - 7).toString())
            }

            newViewId?.setSelection(newViewId.text.length)
            newViewId?.requestFocus()
        }

        // With digit4 filled, the target is null but the key is still consumed, so digit4 keeps
        // its single digit.
        return needToUpdate || needToAdd
    }

}
