/*
 * A custom layout where the user types a loyalty card number, submits it or asks for a scan, and
 * which redraws itself from the store's view state. The next buttons strip spaces from the text
 * and emit OnProceedWithCardNumber, or put an error on the field when nothing is left. The end
 * icon emits EmptyAction. Actions leave through resultLiveData, which observe exposes to the
 * controller. render applies the current card program's length limit, counter, hint and barcode
 * icon.
 */
package com.lorlalin.shared.features.registration.loyalty.input

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberContract.Action
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setTextIfChanged

class InputCardNumberViewImpl
constructor(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs, 0), InputCardNumberContract {
    private val resultLiveData = SingleEventLiveData<Action>()

    override fun observe(owner: LifecycleOwner,
                         observer: Observer<Action>) = resultLiveData.observe(owner, observer)

    private val allowedKeys = setOf(16)

    // The store's number that render last wrote into the field: a render that brings the same number
    // again (the card programs' late answer) leaves the text typed since as it is.
    private var renderedCardNumber: String? = null

    val viewHolder: ViewHolder

    companion object {
        /**
         * Both next buttons use this. Spaces are removed before the blank check, so "1234 5678" is
         * sent as "12345678", while "   " shows the not-valid error and emits nothing.
         */
        private fun submitCardNumber(view: InputCardNumberViewImpl) = view.apply {
            viewHolder.editText.text.toString().replace(" ", "").let {
                if (it.isNotBlank()) {
                    resultLiveData.value = Action.OnProceedWithCardNumber(it)

                } else {
                    viewHolder.editText.error = resources.getString(R.string.mgn_error_card_number_not_valid)
                }
            }
        }
    }

    init {
        // A layout named in the XML attributes replaces the default one. inputLayout, hintView and
        // both buttons are nullable because such a layout may leave them out.
        val layoutId = AttributeReader.readLayoutId(this, attrs) ?: R.layout.view_input_loyalty_card_number

        // View.inflate with this as root attaches the layout to this ConstraintLayout and returns
        // this, so ViewHolder searches the whole view.
        viewHolder = ViewHolder(View.inflate(context, layoutId, this)).apply {
            nextButton?.onClick {
                submitCardNumber(this@InputCardNumberViewImpl)
            }

            nextCircleButton?.onClick {
                submitCardNumber(this@InputCardNumberViewImpl)
            }

            editText.addTextChangedListener(
                    CardNumberTextWatcher(this@InputCardNumberViewImpl))

            inputLayout?.setEndIconOnClickListener {
                resultLiveData.value = Action.EmptyAction
            }
        }
    }

    override fun render(state: InputCardNumberContract.ViewState) {

        var cardNumberLength = 0

        state.paymentCardProgram?.also { program ->
            cardNumberLength = program.longestCardNumberLength ?: 0
            
            // A length of 0, which is also what a missing program length gives, leaves the earlier
            // max and filters in place. A length of 16 sets the counter to 16 and rejects typing
            // past 16 characters. Assigning filters replaces any filters the EditText already had.
            if (cardNumberLength > 0) {
                viewHolder.inputLayout?.counterMaxLength = cardNumberLength
                viewHolder.editText.filters = arrayOf(InputFilter.LengthFilter(cardNumberLength))
            }

            // With exactly one format, the counter and the length hint are shown. With two or more
            // formats, the hint falls back to the optional label.
            val enableCounter = program.cardNumberFormats.size == 1
            viewHolder.inputLayout?.isCounterEnabled = enableCounter

            val typedHint =
                cardNumberLength
                    .let { length ->
                        context.getString(R.string.mgn_loyalty_input_length_label, length)
                            .takeIf { enableCounter }
                    }
                    .let {
                        it ?: context.getString(R.string.mgn_loyalty_input_optional_label)
                    }

            viewHolder.hintView?.text = typedHint
        }

        // The comparison needs the previous renderedCardNumber, so it must run before the
        // assignment below.
        if (state.cardNumber != renderedCardNumber) viewHolder.editText.setTextIfChanged(state.cardNumber)
        renderedCardNumber = state.cardNumber
        // The icon is hidden when there is no program or its barcode flag is null.
        viewHolder.inputLayout?.isEndIconVisible =
            state.paymentCardProgram?.isSupportBarcodesFlag ?: false

        // render only clears the error and never sets it, so an invalid state keeps whatever error
        // submitCardNumber showed.
        if (state.isValid) {
            viewHolder.editText.error = null
        }
    }


    // Each view is looked up once, on first access.
    class ViewHolder(val root: View) {
        val inputLayout: TextInputLayoutWithWarningView?
            by lazy { root.findViewById<TextInputLayoutWithWarningView?>(R.id.input_loyalty_card_number) }

        /**
         * Not nullable, so the chosen layout must contain edit_loyalty_card_number, because init
         * attaches the text watcher to it straight away.
         */
        val editText: EditText
            by lazy { root.findViewById<EditText>(R.id.edit_loyalty_card_number) }

        val hintView: TextView?
            by lazy { root.findViewById<TextView?>(R.id.input_card_number_hint) }

        val nextButton: View?
            by lazy { root.findViewById<View?>(R.id.btn_next) }

        val nextCircleButton: View?
            by lazy { root.findViewById<View?>(R.id.btn_circle_next) }
    }
}
