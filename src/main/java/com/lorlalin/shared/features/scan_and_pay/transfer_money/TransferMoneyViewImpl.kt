/*
 * Android view layer for the transfer-money screen. It finds its widgets once, turns user actions
 * into TransferMoneyViewEvent values through sendEvent, and redraws from each TransferMoneyModel
 * in render. render stores the allowed card lengths and the barcode flag in fields that the text
 * watchers read on later edits. Edits made before the first render therefore see an empty length
 * set and a false flag.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.viewmodel.BaseEventViewModel
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyView.TransferMoneyViewEvent.OnBackClicked
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyView.TransferMoneyViewEvent.OnCancelClicked
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyView.TransferMoneyViewEvent.OnCardConfirmed
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyView.TransferMoneyViewEvent.OnNextClicked
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.SharedUtils
import com.lorlalin.shared.util.setClickAction
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr

class TransferMoneyViewImpl(
    view: View,
    private val baseContract: BaseView
) : BaseEventViewModel<TransferMoneyView.TransferMoneyModel, TransferMoneyView.TransferMoneyViewEvent>(),
    TransferMoneyView {

    private val context = view.context
    private val cardNumberField = view.findViewById<EditText>(R.id.edit_card_number)
    private val cardNumberInput =
        view.findViewById<TextInputLayoutWithWarningView>(R.id.input_card_number)
    private val cardBalanceAmount = view.findViewById<TextView>(R.id.card_balance_amount)
    private val controlsLayout = view.findViewById<View>(R.id.layout_controls)
    private val cardBalanceLayout = view.findViewById<View>(R.id.card_balance_layout)
    private val noMoneyLabel = view.findViewById<View>(R.id.label_no_money)
    private val confirmButton = view.findViewById<Button>(R.id.btn_confirm)

    /**
     * Valid trimmed card-number lengths from the last render. The set is empty until then, so the
     * watcher hides the balance views on every edit.
     */
    private var allowedLengths = setOf<Int>()
    /**
     * Last rendered barcode-support flag, applied again to the end icon after each edit.
     */
    private var cardProgramActive = false

    init {
        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        val cancelButton = view.findViewById<Button>(R.id.btn_cancel)
        cardNumberField?.imeOptions = EditorInfo.IME_ACTION_DONE

        // Sends OnBackClicked on every text change, whether the text was typed or set in code.
        cardNumberField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                sendEvent(OnBackClicked)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        cardNumberField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Example: with allowedLengths {16}, a trimmed text of 15 characters hides the balance
            // views, while 16 characters leaves what render showed. A null Editable counts as
            // length 0.
            override fun afterTextChanged(s: Editable?) {
                cardNumberInput?.setEndIconVisible(cardProgramActive)

                val textlen = s?.toString()?.trim()?.length ?: 0
                if (!allowedLengths.contains(textlen)) {
                    hideBalanceViews()
                }
            }
        })

        toolbar.setNavigationOnClickListener { sendEvent(OnCancelClicked) }
        cancelButton?.setClickAction {
            sendEvent(OnCancelClicked)
        }

        confirmButton?.setClickAction {
            sendEvent(OnNextClicked)
        }

        cardNumberInput?.setEndIconOnClickListener(TransferMoneyClickListener(this))
        cardNumberField?.setOnEditorActionListener(CardNumberEditorActionListener(this))
    }

    /**
     * Shared by the watcher and render so that the balance block, the no-money label and the
     * controls always hide together.
     */
    private fun hideBalanceViews() {
        cardBalanceLayout?.setGone()
        noMoneyLabel?.setGone()
        controlsLayout?.setGone()
    }

    /**
     * Sends the field's trimmed text rather than number itself, so the event carries whatever the
     * field holds after setText. Nothing is sent if the field or its text is null.
     */
    override fun setCardNumber(number: String) {
        cardNumberInput?.setText(number)
        cardNumberField?.text?.let { enteredText ->
            sendEvent(OnCardConfirmed(enteredText.trim().toString()))
        }
    }

    /**
     * Order matters here. The balance block is shown from cardToTransferFrom first, then a
     * cardIdError hides it again, so an error always wins over a found card.
     */
    override fun render(model: TransferMoneyView.TransferMoneyModel) {
        if (model.isLoading) baseContract.showLoading() else baseContract.hideLoading()
        allowedLengths = model.cardRequiredLengths

        cardNumberInput?.apply {
            // With exactly one allowed length, the counter, the helper text and a LengthFilter all
            // use it; for example, {16} caps input at 16 characters. With zero or several lengths,
            // the counter is off and the optional-length helper is shown.
            if (allowedLengths.size == 1) {
                val singleValidLength = allowedLengths.first()
                setCounterEnabled(true)
                setCounterMaxLength(singleValidLength)
                helperText = context.getString(R.string.mgn_loyalty_input_length_label, singleValidLength)
                // Prevent user from entering invalid text lengths.
                cardNumberField?.filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(singleValidLength)
                )
            } else {
                // Nothing to say about the required length, since it varies
                setCounterEnabled(false)
                helperText = context.getString(R.string.mgn_loyalty_input_optional_label)
            }
        }

        // The label shows totalAmount, but funds are judged from totalAvailableAmount rounded to
        // two decimals, which must be above zero to enable confirm. With no source card, all
        // balance views hide.
        model.cardToTransferFrom?.let { transferFromCard ->
            cardBalanceLayout?.setVisible()
            cardBalanceAmount?.text =
                SharedUtils.formatMoney(context, transferFromCard.totalAmount, null)
            val hasFundsOnCard =
                NumberFormatUtils.roundToTwoDecimals(transferFromCard.totalAvailableAmount) > 0
            controlsLayout?.setVisible()
            noMoneyLabel?.setVisibilityOr(View.GONE, !hasFundsOnCard)
            confirmButton?.isEnabled = hasFundsOnCard
        } ?: hideBalanceViews()

        model.cardIdError?.let { message ->
            cardNumberInput?.apply {
                setErrorEnabled(true)
                error = message.resolveString(this@TransferMoneyViewImpl.context)
            }
            hideBalanceViews()
        } ?: cardNumberInput?.apply {
            setErrorEnabled(false)
            error = null
        }

        // True only when the card, its payment program and the flag are all present and the flag
        // is true; any missing link counts as false.
        cardProgramActive =
            model.card?.paymentCardProgram?.isSupportBarcodesFlag == true

        cardNumberInput?.setEndIconVisible(cardProgramActive)
    }
}
