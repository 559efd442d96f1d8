/*
 * Handles the keyboard action key for one of two targets picked by kind. With kind 0 it submits
 * the code of a BottomSheetManualCodeDialog. With any other kind it settles the text of an
 * AutoCompleteDeliveryPointSectionViewHolder on its matching adapter entry. Only IME_ACTION_DONE
 * is acted on.
 */
package com.lorlalin.shared.features.cpg

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lorlalin.shared.features.location.time_slot.AutoCompleteDeliveryPointSectionViewHolder

public class EditorActionListener(public final val kind: Int, public final val target: Any) : TextView.OnEditorActionListener {
    @Override
    public override fun onEditorAction(
        textView: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // target must be the class that the kind expects, or the cast throws ClassCastException.
        return when(kind) {
            0 -> when(actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    (target as BottomSheetManualCodeDialog).submitCode()
                    true
                }

                else -> false
            }

            else -> when(actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    val selectedLabel: String? = (target as AutoCompleteDeliveryPointSectionViewHolder).editText.text?.toString()
                    // Only a single matching entry is accepted
                    val exactMatch: String? = target.adapter.items.filter {
                        (it as String).B2(selectedLabel)
                    }.singleOrNull()
                    // If no entry or more than one entry passes B2, exactMatch is null, so the
                    // text is left unchanged and null is stored as the last value.
                    exactMatch?.let {
                        (target as AutoCompleteDeliveryPointSectionViewHolder).editText.setText((it))
                    }
                    (target as AutoCompleteDeliveryPointSectionViewHolder).setLastValue(exactMatch)
                    // Returning false leaves the action unconsumed, so the TextView's default
                    // handling still runs.
                    false
                }

                else -> false
            }
        }
    }
}
