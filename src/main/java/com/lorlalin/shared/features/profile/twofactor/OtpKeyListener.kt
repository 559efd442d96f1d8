/*
 * Handles key presses in a row of up to six single-character code fields on one of two fragment
 * types, reading that fragment's binding and digitCount. Backspace on an empty field clears the
 * previous field and moves focus there. A key pressed on a field that already holds a character
 * moves focus to the next field. A digit key also writes that digit into the next field.
 * digitCount decides whether fields five and six take part, so a four-digit code never reaches
 * them.
 */
package com.lorlalin.shared.features.profile.twofactor

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.signup.childs.TwoStepAuthCodeFragment
import com.lorlalin.shared.presentation.BaseFragment

// Moves focus between the code digit fields on backspace and on digit input.
class OtpKeyListener(private val fragment: BaseFragment): View.OnKeyListener{
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // A fragment that is not a TwoStepAuthCodeFragment is cast to CodeVerificationFragment
        // below, so the listener must be attached to one of these two types.
        when(fragment){
            is TwoStepAuthCodeFragment ->{
                with(fragment) {
                    // This is true only for Delete pressed in the focused field while that field
                    // is already empty, so a backspace inside a filled field is left to the
                    // field's own editing.
                    val backspaceKeyCondition =
                        keyCode == KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isEmpty()
                    // Any non-Delete key counts here, not only digits, as long as the focused
                    // field already holds text.
                    val otherKeyCondition =
                        keyCode != KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isNotEmpty()

                    if (backspaceKeyCondition) {
                        // This picks the field before v. It is null for digit1, for an unknown id,
                        // for digit5 when digitCount is below 5, and for digit6 unless digitCount
                        // is exactly 6.
                        val nextDigitToDeleteView: EditText? = when (v.id) {
                            R.id.digit2 -> binding.digit1
                            R.id.digit3 -> binding.digit2
                            R.id.digit4 -> binding.digit3
                            R.id.digit5 -> {
                                if (digitCount >= 5) binding.digit4
                                else null
                            }
                            R.id.digit6 -> {
                                when{
                                    digitCount == 6 -> {
                                        binding.digit5
                                    }
                                    else -> null
                                }
                            }
                            else -> null
                        }

                        // Clearing happens only on key-down. The cursor placement and focus change
                        // below run for both the down and the up event.
                        if (event.action == KeyEvent.ACTION_DOWN && v?.text.isNullOrEmpty()) {
                            nextDigitToDeleteView?.setText("")
                        }

                        // This puts the cursor after any remaining text in the target field.
                        nextDigitToDeleteView?.setSelection(nextDigitToDeleteView.text.length)
                        nextDigitToDeleteView?.requestFocus()
                    }

                    if (otherKeyCondition) {
                        // This picks the field after v. digit4 forwards only when digitCount is at
                        // least 5, and digit5 only when it is 6. digit6 has no next field.
                        val nextDigitViewToFill: EditText? = when (v.id) {
                            R.id.digit1 -> binding.digit2
                            R.id.digit2 -> binding.digit3
                            R.id.digit3 -> binding.digit4
                            R.id.digit4 -> {
                                when{
                                    digitCount >= 5 -> binding.digit5
                                    else -> null
                                }
                            }
                            R.id.digit5 -> {
                                when{
                                    digitCount == 6 -> binding.digit6
                                    else -> null
                                }
                            }
                            else -> null
                        }

                        if (event.action == KeyEvent.ACTION_DOWN && v?.text.isNullOrEmpty().not()) {
                            if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                                // The key codes KEYCODE_0 to KEYCODE_9 run from 7 to 16, so
                                // subtracting 7 gives the digit. For example, KEYCODE_8 (15)
                                // writes "8".
                                nextDigitViewToFill?.setText("${keyCode - 7}")
                            }
                        }

                        nextDigitViewToFill?.setSelection(nextDigitViewToFill.text.length)
                        nextDigitViewToFill?.requestFocus()

                    }

                    // Returning true consumes the event whenever either condition held, including
                    // when no neighbouring field exists.
                    return backspaceKeyCondition || otherKeyCondition
                }
            }
            else -> {
                // This branch repeats the logic above with the same field mapping and digitCount
                // limits, reading CodeVerificationFragment's binding and digitCount.
                with(fragment as CodeVerificationFragment) {
                    val backspaceKeyCondition =
                        keyCode == KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isEmpty()
                    val otherKeyCondition =
                        keyCode != KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isNotEmpty()

                    if (backspaceKeyCondition) {
                        val nextDigitToDeleteView: EditText? = when (v.id) {
                            R.id.digit2 -> binding.digit1
                            R.id.digit3 -> binding.digit2
                            R.id.digit4 -> binding.digit3
                            R.id.digit5 -> {
                                if (digitCount >= 5) binding.digit4
                                else null
                            }
                            R.id.digit6 -> {
                                when{
                                    digitCount == 6 -> {
                                        binding.digit5
                                    }
                                    else -> null
                                }
                            }
                            else -> null
                        }

                        if (event.action == KeyEvent.ACTION_DOWN && v?.text.isNullOrEmpty()) {
                            nextDigitToDeleteView?.setText("")
                        }

                        nextDigitToDeleteView?.setSelection(nextDigitToDeleteView.text.length)
                        nextDigitToDeleteView?.requestFocus()
                    }

                    if (otherKeyCondition) {
                        val nextDigitViewToFill: EditText? = when (v.id) {
                            R.id.digit1 -> binding.digit2
                            R.id.digit2 -> binding.digit3
                            R.id.digit3 -> binding.digit4
                            R.id.digit4 -> {
                                when{
                                    digitCount >= 5 -> binding.digit5
                                    else -> null
                                }
                            }
                            R.id.digit5 -> {
                                when{
                                    digitCount == 6 -> binding.digit6
                                    else -> null
                                }
                            }
                            else -> null
                        }

                        if (event.action == KeyEvent.ACTION_DOWN && (v?.text.isNullOrEmpty()
                                .not())
                        ) {
                            if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                                nextDigitViewToFill?.setText("${keyCode - 7}")
                            }
                        }

                        nextDigitViewToFill?.setSelection(nextDigitViewToFill.text.length)
                        nextDigitViewToFill?.requestFocus()

                    }

                    return backspaceKeyCondition || otherKeyCondition
                }
            }

        }
    }
}
