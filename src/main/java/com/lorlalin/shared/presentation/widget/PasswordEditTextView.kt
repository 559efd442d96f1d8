/*
 * Wraps a Material password input and, when the inflated layout has a validation container, a list
 * of rule items under it, each shown as neutral, valid or error. rebuildValidationItems creates
 * one item per rule from app settings, and updateValidationStates later pairs container children
 * with rules by position, so the rebuild must happen first and the rule order must stay the same.
 * setError and resetValidation both go through updateValidationStates: setError shows unmet rules
 * as errors and sets the field's error text, while resetValidation turns them back to neutral and
 * clears that text.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.wiring.SharedApplication
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.giftcard.view.ViewFocusListener
import com.lorlalin.shared.util.setVisibilityOr
import javax.inject.Inject
import app.validation.PasswordValidator

class PasswordEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Each state matches one title view id in the rule item layout.
     */
    enum class ValidationState {
        Valid,
        Neutral,
        Error
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Works on any view that contains the three title ids, and the safe calls skip any id it
         * lacks. Each title's visibility depends on whether the given state is the one it matches,
         * with View.GONE passed as the alternative.
         */
        @JvmStatic
        fun applyValidationState(
            validationItem: View,
            state: ValidationState
        ) {
            validationItem.findViewById<TextView>(R.id.neutral_validation_title)
                ?.setVisibilityOr(View.GONE, state == ValidationState.Neutral)
            validationItem.findViewById<TextView>(R.id.valid_validation_title)
                ?.setVisibilityOr(View.GONE, state == ValidationState.Valid)
            validationItem.findViewById<TextView>(R.id.error_validation_title)
                ?.setVisibilityOr(View.GONE, state == ValidationState.Error)
        }
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * Looked up on first use and then cached, so it must not be touched before init inflates the
     * layout.
     */
    private val editText: TextInputEditText by lazy { findViewById(R.id.edit_text) }
    val editTextLayout: TextInputLayout by lazy { findViewById(R.id.edit_text_layout) }
    /**
     * Nullable because the inflated layout may lack this container, and then the validation
     * methods return early.
     */
    private val validationLayout: ViewGroup? by lazy {
        findViewById(R.id.password_validation_layout)
    }

    @Inject
    lateinit var validator: PasswordValidator

    @Inject
    lateinit var appSettings: AppSettings

    init {
        // Injection runs first so that validator and appSettings are set before any other method
        // reads them.
        SharedApplication.INSTANCE.appComponent.inject(this)
        inflate(context, R.layout.view_password_edit_text, this)
        // The internal watcher is added here, so it is in place before any watcher a caller adds
        // later through addTextWatcher.
        editText.addTextChangedListener(PasswordTextWatcher(this))
        editText.onFocusChangeListener = ViewFocusListener(this, 2)
    }

    fun addTextWatcher(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    fun rebuildValidationItems() {
        if (validationLayout == null) return
        // Items are built only when the container is empty, so repeat calls keep the existing
        // items. With three rules, it adds three items, and each item shows its rule's message in
        // all three titles and starts as Neutral.
        if (validationLayout?.childCount == 0) {
            val rules = appSettings.passwordRules
            validationLayout?.removeAllViews()
            rules.forEach { rule ->
                val item = inflater.inflate(
                    R.layout.view_password_validation_item,
                    validationLayout,
                    false
                )
                val message = rule.errorMessage.resolve(context)
                item.findViewById<TextView>(R.id.neutral_validation_title)?.text = message
                item.findViewById<TextView>(R.id.valid_validation_title)?.text = message
                item.findViewById<TextView>(R.id.error_validation_title)?.text = message
                applyValidationState(item, ValidationState.Neutral)
                validationLayout?.addView(item)
            }
        }
    }

    fun updateValidationStates(showErrors: Boolean) {
        if (validationLayout == null) return
        val password = getText()
        val rules = appSettings.passwordRules
        // Pairs each child with the rule at the same index, which relies on rebuildValidationItems
        // having added one item per rule in order.
        validationLayout?.children?.forEachIndexed { index, child ->
            val satisfied = rules[index].isSatisfiedBy(password)
            // A met rule is always Valid. An unmet rule is Error only when showErrors is true, and
            // Neutral otherwise.
            val state = when {
                satisfied -> ValidationState.Valid
                showErrors -> ValidationState.Error
                else -> ValidationState.Neutral
            }
            applyValidationState(child, state)
        }
    }

    fun resetValidation() {
        updateValidationStates(showErrors = false)
        // Turning off error mode and setting the message to null together remove the error text
        // under the field.
        editTextLayout.isErrorEnabled = false
        editTextLayout.error = null
    }

    fun getText(): String {
        // A null Editable gives an empty string, so the rule checks always receive a non-null
        // password.
        return editText.text?.toString().orEmpty()
    }

    fun setText(text: String?) {
        editText.setText(text)
    }

    fun setError(errorMsg: String) {
        // Unmet rules are switched to Error before the message is set on the layout.
        updateValidationStates(showErrors = true)
        editTextLayout.error = errorMsg
    }

    fun setFilters(filters: Array<InputFilter>) {
        editText.filters = filters
    }

    fun setHint(hint: String) {
        editTextLayout.hint = hint
    }
}
