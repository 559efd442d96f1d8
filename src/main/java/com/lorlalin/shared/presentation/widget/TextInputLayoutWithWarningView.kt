/*
 * A TextInputLayout whose errors carry a leading icon, which the card form uses as its warning. It
 * also defaults to a clear-text end icon and can refuse all touches. Once the child EditText is
 * attached, a text watcher re-checks the end icon after each edit. setEndIconVisible keeps the
 * clear-text icon hidden while the field lacks focus. Several helpers forward straight to the
 * inner EditText and do nothing when it is absent.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details.view.VerticalCenteredIconSpan
import com.lorlalin.shared.util.getDrawable

open class TextInputLayoutWithWarningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    /**
     * The setter does nothing when there is no inner EditText.
     */
    var text: String
        get() = editText?.text.toString()
        set(text) = editText?.setText(text) ?: Unit

    // The pages' state renderers fill the field by a call (layout.setText(value)).
    fun setText(value: CharSequence?) = editText?.setText(value) ?: Unit

    /**
     * When this is false, onInterceptTouchEvent claims every touch, so the children receive none.
     */
    var touchable = true

    // A warning is the error line shown with a warning icon (the card form's postal code).
    val isWarningEnabled: Boolean get() = isErrorEnabled

    init {
        // A layout that sets no end icon gets the clear-text icon.
        if (endIconMode == END_ICON_NONE) {
            endIconMode = END_ICON_CLEAR_TEXT
        }
        // During inflation the child EditText is added after this constructor runs, so the watcher
        // is attached in a posted task, when editText can be found.
        post {
            addTextWatcher(EndIconWatcher(this))
            refreshEndIconVisibility()
        }
    }

    fun addTextWatcher(watcher: TextWatcher) {
        editText?.addTextChangedListener(watcher)
    }

    private fun refreshEndIconVisibility() {
        if (endIconMode == END_ICON_PASSWORD_TOGGLE) {
            // The password toggle is shown only while the field has text.
            isEndIconVisible = !editText?.text.isNullOrEmpty()
        }
    }

    final override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (touchable) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    /**
     * While the field is unfocused, requests to change the clear-text icon's visibility are
     * dropped. Other icon modes pass through unchanged.
     */
    override fun setEndIconVisible(visible: Boolean) {
        if (endIconMode == END_ICON_CLEAR_TEXT) {
            if (hasFocus()) {
                super.setEndIconVisible(visible)
            }
        } else {
            super.setEndIconVisible(visible)
        }
    }

    override fun setError(errorText: CharSequence?) {
        // Null or blank text clears the error. For example, "Invalid" becomes " Invalid", and a
        // span over the leading space, range 0 to 1, draws the icon in place of that space.
        if (errorText.isNullOrBlank()) {
            super.setError(null)
        } else {
            val iconDrawable = context.getDrawable(R.drawable.ic_error_input)
            if (iconDrawable != null) {
                val iconSpan = SpannableStringBuilder(" ").apply {
                    iconDrawable.apply {
                        // The span needs drawable bounds in order to draw it, so the bounds are
                        // set to the icon's intrinsic size.
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }
                    append(errorText)
                    setSpan(VerticalCenteredIconSpan(iconDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                super.setError(iconSpan)
            } else {
                // Without the drawable, the plain text is shown.
                super.setError(errorText)
            }
        }
    }

    fun setFilters(filters: Array<InputFilter>) {
        editText?.filters = filters
    }

    fun setInputType(type: Int) {
        editText?.setInputType(type)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // The listener is also set on the EditText, so taps on the field itself fire it too.
        editText?.setOnClickListener(l)
    }

    /**
     * Each finished edit re-checks the end icon's visibility through the layout.
     */
    private class EndIconWatcher(private val view: TextInputLayoutWithWarningView) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            view.refreshEndIconVisibility()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }
}
