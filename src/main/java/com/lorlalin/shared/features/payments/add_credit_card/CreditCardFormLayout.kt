/*
 * Builds a credit card entry form on top of a ConstraintLayout. Construction injects dependencies,
 * reads styled attributes for the layout, default text color, an optional reflectively loaded card
 * icon provider and a postal-code flag, and inflates the layout. It then wires each field with its
 * own watcher plus one shared CreditCardFormTextWatcher; the card number, expiry and CVV watchers
 * also act as input filters. Billing fields may be absent from the layout, so focus movement and
 * data collection skip null views. validCreditCardData turns all watchers' validity into a
 * CreditCardData or null, and showFieldError and resetFieldState switch a field's error look.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputType
import android.text.method.DateKeyListener
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.features.checkout.dialogs.creditCardFormAttributes
import com.lorlalin.shared.features.checkout.widget.DrawableTouchListener
import com.lorlalin.shared.features.giftcard.view.ViewFocusListener
import watchers.AddressWatcher
import watchers.CardNumberWatcher
import watchers.CardholderNameWatcher
import watchers.CvvWatcher
import watchers.ExpiryDateWatcher
import watchers.FieldWatcher
import watchers.PostalCodeWatcher
import masking.MaskTransformation
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.isVisible
import app.logging.Logger
import app.validation.PasswordValidator
import app.wiring.SharedApplication

import java.util.Locale
import javax.inject.Inject

/**
 * UI widget for collecting credit card details
 */
@SuppressLint("PrivateResource")
class CreditCardFormLayout
/**
 * Two-argument form used when inflating from XML; DEFAULT_FLAGS is passed as the default style
 * attribute, so no theme style attribute is applied.
 */
constructor(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, DEFAULT_FLAGS) {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    // Filled by the injection call at the start of init; reading either before that throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var settings: AppSettings
    @Inject lateinit var validator: PasswordValidator

    /**
     * Sets actionListener
     *
     * @param listener [ActionListener]
     */
    fun setActionListener(listener: ActionListener?) {
        this.actionListener = listener
    }

    fun getActionListener(): ActionListener? = actionListener

    // Backing field for the setter and getter above; being internal, code in the same module can
    // also set it directly.
    internal var actionListener: ActionListener? = null

    var cardNumberEditMode: Boolean = true
    // Text color restored by resetFieldState; taken from styled attribute index 0, or from the
    // theme's textColor when that attribute is missing.
    private val defaultTextColor: Int

    /**
     * Interface for retrieving a card icon drawable.
     */
    interface CardIconProvider {

        /**
         * Implementations named by styled attribute index 2 are built reflectively by
         * loadCardIconProvider.
         */
        fun getIcon():Drawable?
    }

    // properties
    var cardIconProvider: CardIconProvider? = null
    // Set only from styled attribute index 3 when it is present; otherwise stays false.
    var fetchingPostalCodeEnabled = false

    //view
    val labelCardInfo: TextView?
    val labelBillingAddress: TextView?

    val cardHolderInput: TextInputLayout
    val cardHolderEdit: EditText
    val cardNumberInput: TextInputLayout
    val cardNumberEdit: EditText
    val expiryDateInput: TextInputLayout
    val expiryDateEdit: EditText
    val cvvInput: TextInputLayout
    val cvvEdit: EditText
    // Billing fields are nullable because the inflated layout may omit them; each use below checks
    // for null first.
    val addressInput: TextInputLayout?
    val addressEdit: EditText?
    val cityInput: TextInputLayout?
    val cityEdit: EditText?
    val countryInput: TextInputLayout?
    val countryEdit: EditText?
    val provinceInput: TextInputLayout?
    val provinceEdit: EditText?
    val postalCodeInput: TextInputLayoutWithWarningView
    val postalCodeEdit: EditText?
    val makeDefaultSwitch:SwitchCompat?
    // The name the add-card screen reads the switch by
    val makeDefaultCheckBox: SwitchCompat? get() = makeDefaultSwitch

    // watchers
    internal val formWatcher: CreditCardFormTextWatcher
    internal val cardHolderWatcher: CardholderNameWatcher
    internal var cardNumberWatcher: CardNumberWatcher
    internal val expiryDateWatcher: ExpiryDateWatcher
    internal val cvvWatcher: CvvWatcher
    internal val addressWatcher: FieldWatcher
    // Bound to the postal code field when it exists; otherwise holds an AddressWatcher attached to
    // no field, so validCreditCardData can still query it.
    internal val postalCodeWatcher: FieldWatcher

    init {
        // Injection must run first: settings is read further down and validator is captured by the
        // postal code watcher.
        SharedApplication.INSTANCE.appComponent.inject(this)

        val a = context.obtainStyledAttributes(attrs, creditCardFormAttributes, 0, 0)

        try {
            // Index 1 selects the layout to inflate, so a caller can supply its own form; only the
            // nullable view fields can cope with an id missing from it.
            val layoutId = a.getResourceId(
                1,
                R.layout.mgn_layout_credit_card_form,
            )
            this.defaultTextColor = a.getColor(
                0,
                getDefaultTextColorFallback(),
            )

            // Index 2 holds a class name; loadCardIconProvider yields null on any failure, which
            // leaves cardIconProvider null.
            if (a.hasValue(2)) {
                a.getString(2)?.let { className ->
                    cardIconProvider = loadCardIconProvider(className)

                }
            }

            if (a.hasValue(3)) {
                fetchingPostalCodeEnabled = a.getBoolean(3, false)
            }

            // Inflating with this as root attaches the layout's children directly to this view, so
            // every findViewById call below must come after this line.
            LayoutInflater.from(context).inflate(layoutId, this)
        } finally {
            // TypedArray must be recycled once read; finally does it even when inflation throws.
            a.recycle()
        }

        // view references
        labelCardInfo = findViewById(R.id.label_card_info)
        labelBillingAddress = findViewById(R.id.label_billing_address)
        cardHolderInput = findViewById(R.id.cardholder_name_input)
        cardHolderEdit = findViewById(R.id.cardholder_name_edit)
        cardNumberInput = findViewById(R.id.card_number_input)
        cardNumberEdit = findViewById(R.id.card_number_edit)
        expiryDateInput = findViewById(R.id.expire_date_input)
        expiryDateEdit = findViewById(R.id.expire_date_edit)
        cvvInput = findViewById(R.id.cvv_input)
        cvvEdit = findViewById(R.id.cvv_edit)
        addressInput = findViewById(R.id.address_input)
        addressEdit = findViewById(R.id.address_edit)
        cityInput = findViewById(R.id.city_input)
        cityEdit = findViewById(R.id.city_edit)
        countryInput = findViewById(R.id.country_input)
        countryEdit = findViewById(R.id.country_edit)
        provinceInput = findViewById(R.id.province_input)
        provinceEdit = findViewById(R.id.province_edit)
        postalCodeInput = findViewById(R.id.postal_code_input)
        postalCodeEdit = findViewById(R.id.postal_code_edit)

        makeDefaultSwitch = findViewById(R.id.make_as_default_switch)

        // One instance is added to every field below, so it is notified of changes in any of them.
        formWatcher = CreditCardFormTextWatcher(this)

        // The card number field's custom end icon acts as a save button, forwarding clicks to
        // actionListener when one is set.
        cardNumberInput.setEndIconMode(TextInputLayout.END_ICON_CUSTOM)
        cardNumberInput.setEndIconOnClickListener {
            actionListener?.onSave()
        }

        cardNumberEdit.setOnFocusChangeListener(ViewFocusListener(this, 1))
        // Attached before the watchers in the apply block below, so it is notified first on each
        // card number change.
        cardNumberEdit.addTextChangedListener(CardNumberTextWatcher(this))

        // The Locale constructor exists only from API 26 (O); older devices use the default
        // listener. One instance serves both the card number and CVV filters.
        val digitsKeyListener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) DigitsKeyListener(Locale.getDefault()) else DigitsKeyListener()

        cardHolderEdit.apply {
            maxLines = 1
            imeOptions = EditorInfo.IME_ACTION_NEXT
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            cardHolderWatcher = CardholderNameWatcher()
            // The field's own watcher is added before formWatcher, so it is called first on each
            // change; every field below keeps that order.
            addTextChangedListener(cardHolderWatcher)
            addTextChangedListener(formWatcher)
        }

        cardNumberEdit.apply {
            maxLines = 1
            imeOptions = EditorInfo.IME_ACTION_NEXT
            // The phone input class brings up a numeric keypad; the digits filter then rejects any
            // non-digit characters that keypad still offers.
            inputType = InputType.TYPE_CLASS_PHONE
            cardNumberWatcher = CardNumberWatcher()
            addTextChangedListener(cardNumberWatcher)
            addTextChangedListener(formWatcher)
            // Assigning filters replaces any filters declared in the layout; the digits listener
            // runs first, then cardNumberWatcher acting as an InputFilter.
            filters = arrayOf(digitsKeyListener, cardNumberWatcher)
        }

        expiryDateWatcher = ExpiryDateWatcher()
        // The initial expiry text is set before any watcher or filter is attached, so neither
        // formWatcher nor the date filters process it.
        if (expiryDateWatcher.hasInitialValue) {
            expiryDateEdit.setText(expiryDateWatcher.getValue())
        }
        expiryDateEdit.apply {
            maxLines = 1
            imeOptions = EditorInfo.IME_ACTION_NEXT
            inputType = InputType.TYPE_CLASS_PHONE
            addTextChangedListener(expiryDateWatcher)
            addTextChangedListener(formWatcher)
            // Same API 26 split as the digits listener, with expiryDateWatcher filtering after the
            // date key listener.
            filters = arrayOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) DateKeyListener(Locale.getDefault()) else DateKeyListener(),
                expiryDateWatcher,
            )
        }
        cvvWatcher = CvvWatcher()
        cvvEdit.apply {
            maxLines = 1
            inputType = InputType.TYPE_CLASS_PHONE
            filters = arrayOf(digitsKeyListener, cvvWatcher)
            // A transformation method changes only what is drawn; the watchers still receive the
            // typed digits.
            transformationMethod = MaskTransformation()
            addTextChangedListener(cvvWatcher)
            addTextChangedListener(formWatcher)
        }

        // Created even when the layout has no address field, so validCreditCardData can always
        // call isValid on it.
        addressWatcher = AddressWatcher()
        if (addressEdit != null) {
            settings.getAddressConfig()
            addressEdit.addTextChangedListener(addressWatcher)
            addressEdit.addTextChangedListener(formWatcher)
        }

        postalCodeInput!!.addTextWatcher(TextInputLayoutErrorClearer(postalCodeInput))

        if (postalCodeEdit != null) {
            postalCodeEdit.apply {
                maxLines = 1
                // The postal code is the last field in the focus order, so its keyboard action is
                // Done rather than Next.
                imeOptions = EditorInfo.IME_ACTION_DONE
                inputType = InputType.TYPE_CLASS_TEXT
                // The postal code rule comes from the injected validator through this lambda.
                postalCodeWatcher = PostalCodeWatcher { validator.isValidPostalCode(it) }
                addTextChangedListener(postalCodeWatcher)
                addTextChangedListener(formWatcher)
                setOnTouchListener(DrawableTouchListener(this, this@CreditCardFormLayout, 1))
            }
        } else {
            postalCodeWatcher = AddressWatcher()
        }
    }

    // Resolves android:textColor from the current theme, following references; if the theme
    // doesn't define it, out stays unset and 0 is returned.
    private fun getDefaultTextColorFallback(): Int {
        val out = TypedValue()
        // If the theme is set to use custom text color with android:textColor attr.
        // We get it from context theme.
        context.theme.resolveAttribute(
            android.R.attr.textColor,
            out,
            true,
        )

        return out.data
    }

    /**
     * Focuses next given field or hides keyboard when there is nothing to focus
     */
    fun focusNextField(current: EditText) {
        // Order is cardholder, number, expiry, CVV, then the first present of address, city,
        // country, province and postal code; for example from CVV with no address or city field,
        // focus goes to country.
        val isCardHolder = current == cardHolderEdit
        val isCardNumber = current == cardNumberEdit
        val isExpiry = current == expiryDateEdit
        val isCvv = current == cvvEdit
        val nextFocusView = when {
            isCardHolder -> cardNumberEdit
            isCardNumber -> expiryDateEdit
            isExpiry -> cvvEdit
            isCvv ->
                addressEdit
                    ?: cityEdit
                    ?: countryEdit
                    ?: provinceEdit
                    ?: postalCodeEdit

            current == addressEdit ->
                cityEdit
                    ?: countryEdit
                    ?: provinceEdit
                    ?: postalCodeEdit

            current == cityEdit ->
                countryEdit
                    ?: provinceEdit
                    ?: postalCodeEdit

            current == countryEdit ->
                provinceEdit
                    ?: postalCodeEdit

            current == provinceEdit ->
                postalCodeEdit

            else ->
                null
        }
        // A nextFocusDownId set on the field wins; the computed order is used only when it is
        // unset or no view with that id exists here. requestFocus returns a Boolean, so the null
        // check is true only for a missing view.
        val nextFocusId = current.nextFocusDownId.takeIf { it != NO_ID }
        if (nextFocusId == null || findViewById<View?>(nextFocusId)?.requestFocus() == null) {
            if (nextFocusView != null) {
                nextFocusView.requestFocus()
            } else {
                // The postal code field and any field outside this form have no successor, so the
                // soft keyboard is hidden instead.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(this.windowToken, 0)
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun loadCardIconProvider(className: String): CardIconProvider? {
        try {
            // Loads without running static initializers, using the context's class loader; the
            // class needs a public constructor taking a Context.
            val provider = Class.forName(className, false, context.classLoader)
                .getConstructor(Context::class.java)
                .newInstance(context)
            // A class that loads but doesn't implement CardIconProvider yields null without being
            // logged.
            if (provider is CardIconProvider) {
                return provider
            }
        } catch (e: Exception) {
            Logger.forest.error("CreditCardFormLayout", "Failed to load icon provider from class $className", e)
        }
        return null
    }

    // Undoes showFieldError: the text color always returns to defaultTextColor, but the error is
    // cleared only when the layout is a TextInputLayoutWithWarningView; a plain TextInputLayout
    // keeps its error.
    fun resetFieldState(editText: EditText?, errorView:TextInputLayout?) {
        editText?.setTextColor(defaultTextColor)
        (errorView as? TextInputLayoutWithWarningView)?.apply {
            error = null
            isErrorEnabled = false
        }
    }

    // Recomputed on every read; yields null unless all six watchers report valid, including
    // address and postal watchers that may be attached to no field.
    val validCreditCardData: CreditCardData?
        get() {
            val isNumberValid = cardNumberWatcher.isValid()
            val cardHolderWatcher = this.cardHolderWatcher
            val isFullValid = isNumberValid && expiryDateWatcher.isValid() && cvvWatcher.isValid() &&
                addressWatcher.isValid() && postalCodeWatcher.isValid() && cardHolderWatcher.isValid()
            return if (isFullValid) {
                // Expiry is split at the first slash: "08/27" gives month "08" and year "27"; with
                // no slash both are empty. Address falls back to the trimmed field text when the
                // watcher's value is null, and makeDefault is true only for a present, visible,
                // checked switch.
                CreditCardData(
                    cardHolderName = cardHolderWatcher.cardholderName,
                    cardNumber = cardNumberWatcher.getValue(),
                    expiryMonth = expiryDateWatcher.getValue().substringBefore("/", ""),
                    expiryYear = expiryDateWatcher.getValue().substringAfter("/", ""),
                    cvv = cvvWatcher.cvv!!,
                    address = addressWatcher.getValue() ?: addressEdit?.text?.toString()?.trim(),
                    postalCode = postalCodeWatcher.getValue(),
                    city = cityEdit?.text?.toString()?.trim(),
                    country = countryEdit?.text?.toString()?.trim(),
                    province = provinceEdit?.text?.toString()?.trim(),
                    makeDefault = makeDefaultSwitch?.takeIf { it.isVisible }?.isChecked == true
                )
            } else {
                null
            }
        }

    // Counterpart of resetFieldState: any EditText turns color_error, while the generic message
    // and error state are set only on a TextInputLayoutWithWarningView.
    fun showFieldError(editText: EditText?, errorView: TextInputLayout?) {
        editText?.setTextColor(context.getColor(R.color.color_error))
        (errorView as? TextInputLayoutWithWarningView)?.apply {

        error = this@CreditCardFormLayout.context.getString(R.string.mgn_error_msg_please_enter_the_correct_value)
        isErrorEnabled = true }
    }

    /**
     * On save card details listener
     */
    interface ActionListener {

        /**
         * Called when the card number field's end icon is clicked.
         */
        fun onSave()
        fun onCancel()
    }
}
