package com.lorlalin.shared.util.formatters.phone

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an EditText formatted as the user types and repositions the cursor. beforeTextChanged
 * stores the edit start and the prior text. afterTextChanged replaces the whole Editable with
 * phoneFormatter's output, then picks a cursor position by comparing the raw and previous lengths.
 * Replacing the text fires the watcher again, so isFormatting turns that nested call into a no-op,
 * and the callback then gets the final Editable once.
 */
class PhoneFormatterTextWatcher(
    private val phoneFormatter: PhoneFormatter,
    private val editText: EditText,
    private val onTextChanged: (Editable?) -> Unit
) : TextWatcher {
    private var isFormatting = false
    private var cursorPosition: Int = 0
    private var previousText: String? = null

    /**
     * start is where the edit begins; it later anchors the new cursor, and the previous text
     * length tells insertion from deletion.
     */
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        cursorPosition = start
        previousText = sequence.toString()
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        if (!isFormatting) {
            isFormatting = true

            val curPos = cursorPosition
            val lastFormattedSequenceLength = previousText?.length ?: 0
            val unformattedSequenceLength = editable.toString().length

            val newFormattedText: CharSequence = editable?.apply {
                replace(0, length, phoneFormatter.format(toString()))
            } ?: ""

            val newFormattedTextLength: Int = newFormattedText.length

            // A longer raw text means characters were added; an equal or shorter length takes the
            // deletion path.
            if (unformattedSequenceLength > lastFormattedSequenceLength) {
                // Text was inserted.
                var newCursorPosition =
                    newFormattedTextLength - (lastFormattedSequenceLength - curPos)

                // True when the position lies inside the text and is not right after a digit,
                // unless it equals the original start.
                fun checkNewCursorPosition(): Boolean =
                    newFormattedTextLength > newCursorPosition && !((newFormattedText.getOrNull(newCursorPosition - 1)?.isDigit() == true)
                            && newCursorPosition != curPos)

                if (checkNewCursorPosition()) {
                    var pointer = 0

                    // At the target index, a separator advances the cursor; a separator followed
                    // by a digit advances it twice and ends the walk.
                    for ((index, current) in newFormattedText.withIndex()) {
                        pointer++

                        if (newCursorPosition != index) continue
                        if (current.isDigit() && newFormattedText.getOrNull(index - 1)?.isDigit() == true)
                            continue
                        if (!checkNewCursorPosition()) continue

                        newCursorPosition++
                        // Check next symbols.
                        if (newFormattedTextLength <= pointer || current.isDigit()
                            || newFormattedText.getOrNull(pointer)?.isDigit() != true
                        ) continue

                        newCursorPosition++
                        break
                    }

                    // Guarantees the cursor moves at least one place past where the insertion
                    // began.
                    if (newCursorPosition == curPos) newCursorPosition++
                }
                // Clamped to 0..text length so setSelection gets an in-range index.
                editText.setSelection(
                    when {
                        newCursorPosition < 0 -> 0
                        editText.text.length < newCursorPosition -> editText.text.length
                        else -> newCursorPosition
                    }
                )
            } else {
                // Case when backspace clicked.
                var newCursorPosition =
                    newFormattedTextLength - (unformattedSequenceLength - curPos)
                // If a separator sits left of the cursor, step back over it.
                if (newCursorPosition > 0 && newFormattedText.getOrNull(newCursorPosition - 1)
                        ?.isDigit() != true
                ) {
                    newCursorPosition--
                }
                editText.setSelection(
                    when {
                        newCursorPosition < 0 -> 0
                        editText.text.length < newCursorPosition -> editText.text.length
                        else -> newCursorPosition
                    }

                )
            }

            isFormatting = false
        }
        // This runs only for the outer call, not for the nested call caused by replace().
        if (!isFormatting) onTextChanged.invoke(editable)
    }

}
