/*
 * Displays one payment method: icon, title, an amount shown either as read-only text or as an
 * editable field, and action buttons, all in a layout chosen in XML or the default one. Callers
 * set content through the setters and swap callbacks through the listener properties. The click
 * handlers wired in the last init block call whichever lambda is held when the click happens, so
 * listeners can be replaced at any time. Edits in the amount field reach amountChangeListener only
 * while amountEditable and amountListenerEnabled are both true.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import attributes.readLayoutAttribute
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.util.CurrencyTextWatcher
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.visibilityOr

/**
 * View representing the different states of payment
 */
class PaymentView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
  init {
    // A layout given by attribute replaces the default. This must run before the findViewById
    // initializers below, and views absent from the chosen layout come back null and are skipped
    // by the safe calls.
    val layout = readLayoutAttribute(attrs)
    View.inflate(context, layout ?: R.layout.view_payment, this)
  }

  private val icon = findViewById<ImageView>(R.id.payment_icon)
  private val title = findViewById<TextView>(R.id.payment_title)
  val amount = findViewById<TextView>(R.id.payment_amount)
  val amountEditText = findViewById<EditText?>(R.id.payment_amount_edit_text)
  private val amountCurrency = findViewById<View?>(R.id.payment_amount_currency)
  val cardBalance = findViewById<TextView?>(R.id.payment_card_balance)
  val balanceError = findViewById<TextView?>(R.id.payment_balance_error)
  val changeButton = findViewById<View?>(R.id.btn_change_payment)
  private val registerCardButton = findViewById<View?>(R.id.btn_register_card)
  val removeButton = findViewById<View?>(R.id.btn_remove_payment)
  val addMoneyButton = findViewById<View?>(R.id.btn_load_money)

  fun setGiftCardIcon(paymentMethod: PaymentMethod) {
    // Only gift card or loyalty methods with a network logo URL change the icon; otherwise the
    // current image stays.
    if (paymentMethod.isGiftCardOrLoyalty) {
      val logoUrl = paymentMethod.paymentCardProgram?.imageUrl
      if (URLUtil.isNetworkUrl(logoUrl)) {
        icon?.loadImageOptional(logoUrl)
      }
    }
  }

  fun setIcon(@DrawableRes icon: Int?) {
    // A null resource falls back to the unknown-card drawable.
    this.icon?.setImageResource(icon ?: R.drawable.mgn_ic_payment_method_unknown_card)
  }

  fun setTitle(title: CharSequence?) {
    this.title?.text = title
  }

  fun setValidationStatus(status: PaymentsManager.PaymentStatus?) {
    // Only the no-meal-plans status changes the view: it shows the register button, hides the
    // other actions, the balance and every amount view, and sets the meal-plan title. Any other
    // status, or null, leaves the views as they are.
    when (status) {
      is PaymentsManager.PaymentStatus.NoMealPlansStatus -> {
        registerCardButton?.visibilityOr(View.GONE, true)
        changeButton?.visibilityOr(View.GONE, false)
        addMoneyButton?.visibilityOr(View.GONE, false)
        removeButton?.visibilityOr(View.GONE, false)
        cardBalance?.gone()
        setTitle(
          title = resources.getString(R.string.mgn_card_registration_complete_lbl_meal_plan)
        )
        this.amountCurrency?.gone()
        this.amountEditText?.gone()
        this.amount?.gone()
      }
      else -> {}
    }
  }

  var registerCardClickListener: () -> Unit = {}

  var changeClickListener: () -> Unit = {}

  var removeClickListener: () -> Unit = {}

  var addMoneyClickListener: () -> Unit = {}

  var amountChangeListener: (Double) -> Unit = { }

  /**
   * While this is false, edits in the amount field are not forwarded to amountChangeListener.
   */
  var amountListenerEnabled: Boolean = true

  // The list binds each row through these setters (PaymentListViewImpl).
  @JvmName("assignRegisterCardClickListener")
  fun setRegisterCardClickListener(listener: () -> Unit) { registerCardClickListener = listener }

  /**
   * Each explicit setter is renamed on the JVM because the matching var already generates a setter
   * with the same signature.
   */
  @JvmName("assignChangeClickListener")
  fun setChangeClickListener(listener: () -> Unit) { changeClickListener = listener }

  @JvmName("assignRemoveClickListener")
  fun setRemoveClickListener(listener: () -> Unit) { removeClickListener = listener }

  @JvmName("assignAddMoneyClickListener")
  fun setAddMoneyClickListener(listener: () -> Unit) { addMoneyClickListener = listener }

  @JvmName("assignAmountChangeListener")
  fun setAmountChangeListener(listener: (Double) -> Unit) { amountChangeListener = listener }

  /**
   * Here the property setter is renamed instead, so the explicit setAmountEditable below keeps its
   * name without a JVM clash.
   */
  @set:JvmName("assignAmountEditable")
  var amountEditable: Boolean = false
    set(value) {
      // True shows the currency view and the edit field and hides the read-only amount; false does
      // the reverse. The initial false does not run this setter, so the layout's own visibilities
      // apply until the first assignment.
      field = value
      amountCurrency?.visibilityOr(View.GONE, value)
      amountEditText?.visibilityOr(View.GONE, value)
      amount?.visibilityOr(View.GONE, !value)
    }

  fun setAmountEditable(editable: Boolean) { amountEditable = editable }

  init {
    changeButton?.onClick {
      changeClickListener()
    }
    registerCardButton?.onClick {
      registerCardClickListener()
    }
    removeButton?.onClick {
      removeClickListener()
    }
    addMoneyButton?.onClick {
      addMoneyClickListener()
    }
    // The watcher reports each edit as a Double. That value is dropped unless the amount is
    // editable and listening is enabled.
    amountEditText?.addTextChangedListener(CurrencyTextWatcher(amountEditText) { newAmount ->
      if (amountEditable && amountListenerEnabled) {
        amountChangeListener(newAmount)
      }
    })
  }
}
