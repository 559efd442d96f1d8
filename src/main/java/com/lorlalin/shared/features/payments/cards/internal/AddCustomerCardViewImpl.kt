/*
 * Renders the add-customer-card form as a ConstraintLayout and turns the user's input into
 * AddCustomerCard actions. render() reads the PaymentCardProgram from each CardsViewState and
 * replaces cardMode with one of three CardMode strategies, which then decide which fields are
 * visible. Both the register button and the card number end icon call cardMode.onRegister(), so
 * nothing happens until a state carrying a program has been rendered. The active mode validates
 * the fields it cares about, shows an error on each one that fails, and only emits an action when
 * every check passes. emitAction() delivers each action twice: to the SingleEventLiveData for
 * lifecycle observers, and to the optional output listener.
 */
package com.lorlalin.shared.features.payments.cards.internal

import com.lorlalin.shared.features.payments.cards.inject
import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.validation.PasswordValidator
import app.wiring.SharedApplication
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.CardHolderField
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.request.CardholderData
import com.lorlalin.shared.features.payments.add.DispatchingClickListener
import com.lorlalin.shared.features.payments.cards.internal.CardsView.CardsAction as Action
import com.lorlalin.shared.features.payments.cards.internal.CardsView.CardsAction.AddCustomerCardAction as AddCustomerCard
import com.lorlalin.shared.features.payments.cards.internal.CardsView.CardsViewState
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.PhoneNumberTextWatcher
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import inputs.readText
import attributes.AttributeReader
import java.util.Locale
import javax.inject.Inject

internal class AddCustomerCardViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), CardsView {

    /**
     * Resolved on first use by casting the hosting context; when that context is not a BaseView
     * this is null and render() skips the loading calls.
     */
    private val baseContract: BaseView? by lazy { context as? BaseView }

    /**
     * Filled by the inject(this) call at the start of init, so it is ready before any mode's
     * onRegister can reach it.
     */
    @Inject
    lateinit var userDataValidator: PasswordValidator

    /**
     * Assigned exactly once in init, right after inflation; every mode reads and writes the form
     * through it.
     */
    private val holder: ViewHolder
    private var outputListener: ((Action) -> Unit)? = null

    /**
     * Stays null until render() gets a state with a non-null program, and is replaced on each such
     * render; the button and the end icon both go through it, so taps before the first program do
     * nothing.
     */
    private var cardMode: CardMode? = null

    // The card number field's end icon registers as the button does (DispatchingClickListener kind 3).
    internal fun onRegister() = cardMode?.onRegister()

    /**
     * Actions for lifecycle-bound observers; observe() only forwards to it.
     */
    private val actions = SingleEventLiveData<Action>()
    override fun observe(owner: LifecycleOwner, observer: Observer<Action>) {
        actions.observe(owner, observer)
    }

    /**
     * Sets the LiveData first and then calls the direct listener, so a single registration reaches
     * both kinds of consumer.
     */
    private fun emitAction(action: Action) {
        actions.value = action
        outputListener?.invoke(action)
    }

    /**
     * Holds one listener only; a second call replaces the first.
     */
    fun setOutputListener(listener: (Action) -> Unit) {
        outputListener = listener
    }

    /**
     * Order matters: injection comes before anything that could use the validator, and the holder
     * can only look up views once the layout has been inflated into this view.
     */
    init {
        SharedApplication.INSTANCE.appComponent.inject(this)
        // A layout given through the view's attributes overrides the default, so a layout may
        // leave out any field; every holder access below is null-safe for that reason.
        val layoutResId = AttributeReader.readLayout(this, attrs) ?: R.layout.view_add_customer_card
        val view = View.inflate(context, layoutResId, this)
        holder = ViewHolder(view)

        // The button does nothing on its own; the active mode decides what registering means.
        holder.btnRegisterCard?.setOnClickAction {
            cardMode?.onRegister()
        }

        // Attached only where both the edit text and its layout exist, so an error can be cleared
        // when the user edits that field.
        addErrorClearer(holder.editCardNumber, holder.inputCardNumber)
        addErrorClearer(holder.editEmail, holder.inputEmail)
        addErrorClearer(holder.editFirstName, holder.inputFirstName)
        addErrorClearer(holder.editLastName, holder.inputLastName)
        addErrorClearer(holder.editPhone, holder.inputPhone)
        addErrorClearer(holder.editPostal, holder.inputPostal)
        addErrorClearer(holder.editPassword, holder.inputPassword)
        addErrorClearer(holder.editConfirmPassword, holder.inputConfirmPassword)
        addErrorClearer(holder.editEmployeeBadge, holder.inputEmployeeBadge)
        addErrorClearer(holder.editEmployeeName, holder.inputEmployeeName)
        addErrorClearer(holder.editEmployeePassword, holder.inputEmployeePassword)
        addErrorClearer(holder.editEmployeeConfirmPassword, holder.inputEmployeeConfirmPassword)

        // Every field starts hidden; each mode's render() then shows only the ones it uses.
        holder.inputCardNumberLayout?.setGone()
        holder.inputEmail?.setGone()
        holder.inputFirstName?.setGone()
        holder.inputLastName?.setGone()
        holder.inputPhone?.setGone()
        holder.inputPostal?.setGone()
        holder.inputPassword?.setGone()
        holder.inputConfirmPassword?.setGone()
        holder.inputEmployeeBadge?.setGone()
        holder.inputEmployeeName?.setGone()
        holder.inputEmployeePassword?.setGone()
        holder.inputEmployeeConfirmPassword?.setGone()

        // The email keyboard type is set only when the layout has an email field.
        if (holder.inputEmail != null) {
            holder.editEmail?.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        // The watcher needs the edit text it formats, so it is given the same phone field it
        // listens to.
        if (holder.inputPhone != null && holder.editPhone != null) {
            holder.editPhone?.addTextChangedListener(PhoneNumberTextWatcher().apply {
                phoneEditText = holder.editPhone!!
            })
        }
        // Kind 3 passes this view, so the end icon leads to the same register path as the button.
        holder.inputCardNumber?.setEndIconOnClickListener(DispatchingClickListener(3, this))
    }

    override fun setCardNumber(number: String) {
        holder.editCardNumber?.setText(number)
    }

    /**
     * Loading is updated on every state, but the mode and the fields change only when the state
     * carries a program.
     */
    override fun render(state: CardsViewState) {
        if (state.isLoading) baseContract?.showLoading() else baseContract?.hideLoading()
        state.paymentCardProgram?.let { program ->
            cardMode = when {
                program.isElectronicLoyaltyCard && state.forceToGenerate -> {
                    PasswordCardMode(program)
                }

                program.cardHolderProfileFields != null -> {
                    ProfileCardMode(program)
                }

                else -> {
                    BasicCardMode(program)
                }
            }
            // The new mode's init has already applied the card number length limits by this point.
            cardMode?.render(state)
        }
    }

    /**
     * Inner class, so each mode reads the holder, resources and validator and emits through the
     * enclosing view.
     */
    @SuppressLint("SetTextI18n")
    private abstract inner class CardMode(val program: PaymentCardProgram) : CardModeActions {
        /**
         * Runs on every mode change. With a longest length of 19, the counter maximum becomes 19
         * and input is cut at 19 characters; a null or non-positive value leaves whatever limit an
         * earlier mode set.
         */
        init {
            val maxLength = program.longestCardNumberLength
            if (maxLength != null && maxLength > 0) {
                holder.inputCardNumber?.counterMaxLength = maxLength
                holder.editCardNumber?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
        }

        // Requires the minimum length when one is set; without a minimum the number must not be blank.
        fun isValidCardNumberLength(cardNumber: String?): Boolean {
            // Example: with a minimum of 16, "1234" fails on length; with no minimum or a minimum
            // of 0, "" and "   " fail as blank and "1" passes; with a minimum of 5, "" fails on
            // length.
            val cardNumber = cardNumber ?: ""
            val minLength = program.shortestCardNumberLength
            return (minLength == null || minLength <= 0 || cardNumber.length >= minLength) &&
                ((minLength != null && minLength != 0) || cardNumber.isNotBlank())
        }
    }

    /**
     * The two calls the view makes on whichever mode is active.
     */
    interface CardModeActions {
        fun render(state: CardsViewState)
        fun onRegister()
    }

    /**
     * Collects only a card number.
     */
    private inner class BasicCardMode(program: PaymentCardProgram) : CardMode(program) {

        /**
         * The character counter stays on when the program has no format list or exactly one
         * format; with two formats, for example, it is turned off.
         */
        override fun render(state: CardsViewState) {
            var counterEnabled = true
            val cardNumberFormats = state.paymentCardProgram?.cardNumberFormats
            if (cardNumberFormats != null) {
                if (cardNumberFormats.size != 1) {
                    counterEnabled = false
                }
            }
            // The card number block is always requested here, with View.GONE passed as the
            // alternative visibility.
            holder.inputCardNumberLayout?.setVisibilityOr(View.GONE, true)
            holder.inputCardNumber?.isCounterEnabled = counterEnabled
            // A null flag counts as false, so the end icon shows only when the program clearly
            // says barcodes are supported.
            holder.inputCardNumber?.isEndIconVisible =
                state.paymentCardProgram?.isSupportBarcodesFlag == true
        }

        /**
         * Reads the edit text for the length check; an absent edit text is checked as an empty
         * string.
         */
        override fun onRegister() {
            val editCardNumberText = holder.editCardNumber?.text?.toString() ?: ""
            var isValid = true
            if (!isValidCardNumberLength(editCardNumberText)) {
                isValid = false
                holder.inputCardNumber?.error =
                    resources.getString(R.string.mgn_loyalty_input_incorrect_card_number)
            }
            if (isValid) {
                emitAction(
                    AddCustomerCard(
                        CardholderData().apply {
                            // The payload holds only the card number, taken from the layout, and
                            // setPassword is false.
                            cardNumber = holder.inputCardNumber?.readText().toString()
                        }, setPassword = false
                    )
                )
            }
        }
    }

    /**
     * Used for generated electronic loyalty cards; it asks at most for a password and its
     * confirmation.
     */
    private inner class PasswordCardMode(program: PaymentCardProgram) : CardMode(program) {
        /**
         * Read once when the mode is built; a later program needs a new render to change it.
         */
        private val passwordRequired =
            program.isCardHolderProfilePasswordRequired

        /**
         * Only the two password fields are touched; the other fields keep the visibility that
         * earlier renders gave them.
         */
        override fun render(state: CardsViewState) {
            holder.inputPassword?.setVisibilityOr(View.GONE, passwordRequired)
            holder.inputConfirmPassword?.setVisibilityOr(
                View.GONE, passwordRequired
            )
        }

        /**
         * With a required password, both checks run before deciding, so a short password and a
         * mismatch can show their errors together.
         */
        override fun onRegister() {
            if (passwordRequired) {
                val editPasswordText = holder.editPassword?.text?.toString()
                val editConfirmPasswordText =
                    holder.editConfirmPassword?.text?.toString()
                var isValid = true
                // The length rule comes from the injected validator.
                if (!userDataValidator.isMinimumLength(editPasswordText)) {
                    holder.inputPassword?.error =
                        resources.getString(R.string.mgn_profile_error_msg_invalid_password)
                    isValid = false
                }
                // Plain string equality; when both edit texts are absent, both values are null and
                // count as matching.
                if (editConfirmPasswordText != editPasswordText) {

                    holder.inputConfirmPassword?.error = resources.getString(R.string.mgn_msg_no_match_previous)
                    isValid = false
                }
                // Only the password goes into the payload, taken from the layout.
                if (isValid) {
                    emitAction(
                        AddCustomerCard(
                            CardholderData().apply {
                                cardHolderProfilePassword =
                                    holder.inputPassword?.readText().toString()
                            }, setPassword = true
                        )
                    )
                }
            } else {
                // With no password required, registering sends an empty CardholderData at once,
                // and setPassword is still true.
                emitAction(
                    AddCustomerCard(
                        CardholderData(), setPassword = true
                    )
                )
            }
        }
    }

    /**
     * Builds the form from the program's cardHolderProfileFields: a field is shown only when its
     * descriptor is present, and its hint comes from that descriptor.
     */
    private inner class ProfileCardMode(program: PaymentCardProgram) : CardMode(program) {
        /**
         * Without profile fields this render changes nothing; render() only picks this mode when
         * they are present.
         */
        override fun render(state: CardsViewState) {
            program.cardHolderProfileFields?.let { fields ->
                holder.inputCardNumberLayout?.setVisibilityOr(
                    View.GONE, fields.cardNumber != null
                )
                // The hint changes only when the descriptor has a non-blank title for the current
                // language or in English.
                applyHint(fields.cardNumber, holder.inputCardNumber)
                holder.inputCardNumber?.isEndIconVisible =
                    state.paymentCardProgram?.isSupportBarcodesFlag == true
                // Every show call below is paired with a hint from the same descriptor, so a
                // visible field is labelled from the program.
                holder.inputEmail?.setVisibilityOr(View.GONE, fields.cardHolderEmail != null)
                applyHint(fields.cardHolderEmail, holder.inputEmail)

                holder.inputFirstName?.setVisibilityOr(
                    View.GONE, fields.cardHolderFirstName != null
                )
                applyHint(fields.cardHolderFirstName, holder.inputFirstName)

                holder.inputLastName?.setVisibilityOr(
                    View.GONE, fields.cardHolderLastName != null
                )
                applyHint(fields.cardHolderLastName, holder.inputLastName)

                holder.inputPhone?.setVisibilityOr(View.GONE, fields.cardHolderPhone != null)
                applyHint(fields.cardHolderPhone, holder.inputPhone)

                holder.inputPostal?.setVisibilityOr(View.GONE, fields.cardHolderPostalCode != null)
                applyHint(fields.cardHolderPostalCode, holder.inputPostal)

                holder.inputPassword?.setVisibilityOr(View.GONE, fields.cardHolderPassword != null)
                applyHint(fields.cardHolderPassword, holder.inputPassword)

                holder.inputEmployeeBadge?.setVisibilityOr(View.GONE, fields.employeeBadge != null)
                applyHint(fields.employeeBadge, holder.inputEmployeeBadge)

                holder.inputEmployeeName?.setVisibilityOr(View.GONE, fields.employeeName != null)
                applyHint(fields.employeeName, holder.inputEmployeeName)

                holder.inputEmployeePassword?.setVisibilityOr(View.GONE, fields.employeePassword != null)
                applyHint(fields.employeePassword, holder.inputEmployeePassword)

                holder.inputEmployeeConfirmPassword?.setVisibilityOr(View.GONE, fields.employeePasswordConfirm != null)
                applyHint(fields.employeePasswordConfirm, holder.inputEmployeeConfirmPassword)
            }
        }

        /**
         * Only fields whose descriptor is marked required are validated. isValid collects every
         * failure, so all invalid fields show their errors on the same tap.
         */
        override fun onRegister() {
            var isValid = true
            program.cardHolderProfileFields?.let { fields ->
                if (fields.cardNumber?.required == true) {
                    val editCardNumberText = holder.editCardNumber?.text?.toString()
                    if (!isValidCardNumberLength(editCardNumberText)) {
                        isValid = false
                        holder.inputCardNumber?.error =
                            resources.getString(R.string.mgn_loyalty_input_incorrect_card_number)
                    }
                }
                // Email, phone and postal code use the injected validator; names, the cardholder
                // password and the employee fields only have to be non-blank.
                if (fields.cardHolderEmail?.required == true) {
                    val editCardHolderEmailText = holder.editEmail?.text?.toString()
                    if (!userDataValidator.isValidEmail(editCardHolderEmailText)) {
                        isValid = false
                        holder.inputEmail?.error = resources.getString(R.string.mgn_error_msg_invalid_email)
                    }
                }
                if (fields.cardHolderFirstName?.required == true) {
                    val editFirstNameText = holder.editFirstName?.text?.toString()
                    if (editFirstNameText.isNullOrBlank()) {
                        isValid = false
                        holder.inputFirstName?.error =
                            resources.getString(R.string.mgn_profile_registration_error_msg_first_name_not_valid)
                    }
                }
                if (fields.cardHolderLastName?.required == true) {
                    val editLastNameText = holder.editLastName?.text?.toString()
                    if (editLastNameText.isNullOrBlank()) {
                        isValid = false
                        holder.inputLastName?.error =
                            resources.getString(R.string.mgn_profile_registration_error_msg_last_name_not_valid)
                    }
                }
                if (fields.cardHolderPhone?.required == true) {
                    val editCardHolderPhoneText = holder.editPhone?.text?.toString()
                    if (!userDataValidator.isValidPhone(editCardHolderPhoneText)) {
                        isValid = false
                        holder.inputPhone?.error = resources.getString(R.string.mgn_error_msg_phone_not_valid)
                    }
                }
                if (fields.cardHolderPostalCode?.required == true) {
                    val editCardHolderPostalText = holder.editPostal?.text?.toString()
                    if (!userDataValidator.isValidPostalCode(editCardHolderPostalText)) {
                        isValid = false
                        holder.inputPostal?.error =
                            resources.getString(R.string.mgn_error_msg_postal_code_not_valid)
                    }
                }
                // Unlike PasswordCardMode, there is no minimum length and no confirmation for the
                // cardholder password.
                if (fields.cardHolderPassword?.required == true) {
                    val editCardHolderPasswordText = holder.editPassword?.text?.toString()
                    if (editCardHolderPasswordText.isNullOrBlank()) {
                        isValid = false
                        holder.inputPassword?.error =
                            resources.getString(R.string.mgn_profile_error_msg_invalid_password)
                    }
                }
                if (fields.employeeBadge?.required == true) {
                    val editEmployeeBadgeText = holder.editEmployeeBadge?.text?.toString()
                    if (editEmployeeBadgeText.isNullOrBlank()) {
                        isValid = false
                        holder.inputEmployeeBadge?.error =
                            resources.getString(R.string.mgn_error_msg_invalid_value)
                    }
                }
                if (fields.employeeName?.required == true) {
                    val editEmployeeNameText = holder.editEmployeeName?.text?.toString()
                    if (editEmployeeNameText.isNullOrBlank()) {
                        isValid = false
                        holder.inputEmployeeName?.error =
                            resources.getString(R.string.mgn_error_msg_invalid_value)
                    }
                }
                if (fields.employeePassword?.required == true) {
                    val editEmployeePasswordText = holder.editEmployeePassword?.text?.toString()
                    if (editEmployeePasswordText.isNullOrBlank()) {
                        isValid = false
                        holder.inputEmployeePassword?.error =
                            resources.getString(R.string.mgn_profile_error_msg_invalid_password)
                    }
                }
                // This only checks that the confirmation is not blank; whether it matches is
                // checked next.
                if (fields.employeePasswordConfirm?.required == true) {
                    val editEmployeePasswordConfirmText = holder.editEmployeeConfirmPassword?.text?.toString()
                    if (editEmployeePasswordConfirmText.isNullOrBlank()) {
                        isValid = false
                        holder.inputEmployeeConfirmPassword?.error =
                            resources.getString(R.string.mgn_profile_error_msg_invalid_password)
                    }
                }
                // The match is only checked when both employee password fields are required. A
                // mismatch reuses the invalid-password message on the confirmation field, which
                // can overwrite the blank error set just above.
                if (fields.employeePassword?.required == true && fields.employeePasswordConfirm?.required == true) {
                    val editEmployeePasswordConfirmText = holder.editEmployeeConfirmPassword?.text?.toString()
                    val editEmployeePasswordText = holder.editEmployeePassword?.text?.toString()
                    if (editEmployeePasswordConfirmText != editEmployeePasswordText) {
                        isValid = false
                        holder.inputEmployeeConfirmPassword?.error =
                            resources.getString(R.string.mgn_profile_error_msg_invalid_password)
                    }
                }
            }
            // The payload gets every field whose descriptor is present, whether it is required or
            // not. Fields with no descriptor stay at CardholderData's defaults, and setPassword is
            // false.
            if (isValid) {
                emitAction(
                    AddCustomerCard(
                        CardholderData().apply {
                            // Each value is read from its layout, in the same way as the other
                            // modes.
                            program.cardHolderProfileFields?.let { fields ->
                                if (fields.cardHolderPassword != null) {
                                    cardHolderProfilePassword = holder.inputPassword?.readText().toString()
                                }
                                if (fields.cardHolderPostalCode != null) {
                                    cardHolderPostalCode = holder.inputPostal?.readText().toString()
                                }
                                if (fields.cardHolderPhone != null) {
                                    cardHolderPhone = holder.inputPhone?.readText().toString()
                                }
                                if (fields.cardHolderFirstName != null) {
                                    cardHolderFirstName = holder.inputFirstName?.readText().toString()
                                }
                                if (fields.cardHolderLastName != null) {
                                    cardHolderLastName = holder.inputLastName?.readText().toString()
                                }
                                if (fields.cardHolderEmail != null) {
                                    cardHolderEmail = holder.inputEmail?.readText().toString()
                                }
                                if (fields.cardNumber != null) {
                                    cardNumber = holder.inputCardNumber?.readText().toString()
                                }
                                if (fields.employeeBadge != null) {
                                    employeeBadge = holder.inputEmployeeBadge?.readText().toString()
                                }
                                if (fields.employeeName != null) {
                                    employeeName = holder.inputEmployeeName?.readText().toString()
                                }
                                if (fields.employeePassword != null) {
                                    employeePassword = holder.inputEmployeePassword?.readText().toString()
                                }
                                if (fields.employeePasswordConfirm != null) {
                                    employeePasswordConfirm = holder.inputEmployeeConfirmPassword?.readText().toString()
                                }
                            }
                        }, setPassword = false
                    )
                )
            }
        }
    }


    /**
     * Each view is looked up by id on first access and then cached. An id that is missing from a
     * custom layout gives null, which every caller allows for.
     */
    private class ViewHolder(private val view: View) {
        val inputCardNumber: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_number)
        }
        val editCardNumber: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_number)
        }

        /**
         * The container around the card number input; the modes show or hide this, not the input
         * layout itself.
         */
        val inputCardNumberLayout: ViewGroup? by lazy {
            view.findViewById(R.id.input_card_number_layout)
        }

        val inputEmail: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_holder_email)
        }
        val editEmail: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_holder_email)
        }

        val inputFirstName: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_holder_first_name)
        }
        val editFirstName: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_holder_first_name)
        }

        val inputLastName: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_holder_last_name)
        }
        val editLastName: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_holder_last_name)
        }

        val inputPhone: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_holder_phone)
        }
        val editPhone: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_holder_phone)
        }

        val inputPostal: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_holder_postal)
        }
        val editPostal: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_holder_postal)
        }

        val inputPassword: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_holder_password)
        }
        val editPassword: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_holder_password)
        }

        val inputConfirmPassword: TextInputLayout? by lazy {
            view.findViewById(R.id.input_card_holder_confirm_password)
        }
        val editConfirmPassword: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_card_holder_confirm_password)
        }

        val inputEmployeeBadge: TextInputLayout? by lazy {
            view.findViewById(R.id.input_employee_badge)
        }
        val editEmployeeBadge: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_employee_badge)
        }

        val inputEmployeeName: TextInputLayout? by lazy {
            view.findViewById(R.id.input_employee_name)
        }
        val editEmployeeName: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_employee_name)
        }

        val inputEmployeePassword: TextInputLayout? by lazy {
            view.findViewById(R.id.input_employee_password)
        }
        val editEmployeePassword: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_employee_password)
        }

        val inputEmployeeConfirmPassword: TextInputLayout? by lazy {
            view.findViewById(R.id.input_employee_password_confirm)
        }
        val editEmployeeConfirmPassword: TextInputEditText? by lazy {
            view.findViewById(R.id.edit_employee_password_confirm)
        }

        /**
         * Typed as TextView, so any text-based view with this id can act as the register button.
         */
        val btnRegisterCard: TextView? by lazy {
            view.findViewById(R.id.btn_register_card)
        }
    }

    companion object {

        /**
         * Does nothing when either argument is null, so a field that is absent from the layout or
         * the program keeps its hint.
         */
        private fun applyHint(
                field: CardHolderField?, layout: TextInputLayout?
        ) {
            if (field != null && layout != null) {
                // Read on every call, so a change of the default locale shows up at the next
                // render. Example: on a French device with a blank French title and an English
                // title, the English title becomes the hint.
                val languageCode = Locale.getDefault().language
                val isFrench = "fr" == languageCode
                // French title when present, otherwise the English one; a blank title leaves the hint as it is.
                if (isFrench && !field.titleFr.isNullOrBlank()) {
                    layout.hint = field.titleFr
                    return
                }
                if (!field.titleEn.isNullOrBlank()) {
                    layout.hint = field.titleEn
                }
            }
        }

        /**
         * Skipped when either view is missing from the layout; each call adds a new watcher, and
         * init calls it once per field.
         */
        private fun addErrorClearer(
                view: TextInputEditText?, layout: TextInputLayout?
        ) {
            if (layout != null && view != null) {
                view.addTextChangedListener(TextInputLayoutErrorClearer(layout))
            }
        }
    }
}
