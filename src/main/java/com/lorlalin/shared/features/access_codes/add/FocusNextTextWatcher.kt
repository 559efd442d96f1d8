/*
 * Advances focus through the view's row of single-character fields while a code is typed. Any edit
 * hides the error label, and once this field holds exactly one non-blank character, the next field
 * in editTextList gets focus if it is still empty.
 */
package com.lorlalin.shared.features.access_codes.add

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.lorlalin.shared.presentation.widget.SingleCharEditText

class FocusNextTextWatcher(private val view: AddAccessCodeViewImpl,
                           private val editText: SingleCharEditText
):
    TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        view.viewHolder.errorLabel?.apply { visibility = View.INVISIBLE }
        if(editable != null && !editable.isBlank() && editable.length == 1){
            val index = view.editTextList.indexOf(editText)
            var nextView: EditText? = null
            if(index != -1){
                // Focus does not move from the last field or from a field that is not in the list,
                // for example index 3 of four fields.
                if(index < view.editTextList.size - 1){
                    nextView = view.editTextList[index + 1]
                }
            }
            nextView?.let {
                if(it.text.isEmpty()){
                    it.setSelection(it.text.length)
                    it.requestFocus()
                }
            }
        }
    }
}
