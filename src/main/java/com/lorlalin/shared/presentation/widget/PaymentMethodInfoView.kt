/*
 * Renders one payment card into an inflated layout: a title, an icon, either an expiry date or a
 * card-number label, a list of balance rows and an optional barcode. Callers pass a State to
 * render, which rewrites each part on every call, so one view can be reused for another card.
 * Child views are looked up once after inflation, and many are used through safe calls, so a
 * layout without one of them just skips that part.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.visibilityOr
import com.lorlalin.shared.util.visible
import app.viewmodel.StateRenderer

/**
 * A view to display basic information about a [PaymentCardInfo].
 * States are assigned via [PaymentMethodInfoView.State].
 */
class PaymentMethodInfoView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), StateRenderer<PaymentMethodInfoView.State> {

  /**
   * isBarCodeVisible only permits the barcode; a bitmap must also be present on the card for it to
   * appear.
   */
  data class State(val paymentCardInfo: PaymentCardInfo, val isBarCodeVisible: Boolean)

  private val inflater: LayoutInflater = LayoutInflater.from(context)

  init {
    /**
     * This must run before the findViewById property initializers below, which execute in
     * declaration order and would otherwise find no children.
     */
    inflate(context, R.layout.mgn_layout_payment_method_info, this)
  }

  private val cardIcon: ImageView = findViewById(R.id.card_icon)
  private val title: TextView = findViewById(R.id.title)
  private val cardExpiryDate = findViewById<TextView>(R.id.card_expiry_date)
  private val labelExpiryDate = findViewById<TextView>(R.id.label_expiry_date)
  private val cardBalances = findViewById<ViewGroup>(R.id.card_balances)
  private val labelCardNumber = findViewById<TextView>(R.id.label_card_number)
  val barcodeLayout: View? = findViewById<View>(R.id.barcode_layout)
  private val barcodeImage = findViewById<ImageView>(R.id.img_bar_code)
  private val barcodeCardNumber = findViewById<TextView>(R.id.barcode_card_number)

  init {
    val array = context.obtainStyledAttributes(attrs, R.styleable.PaymentMethodInfoView, 0, 0)
    // The icon's visibility is only touched when this attribute is set in XML, with GONE as the
    // hidden state; when it is absent the layout's own visibility stands.
    if (array.hasValue(0)) {
      cardIcon.visibilityOr(View.GONE, array.getBoolean(0, true))
    }
    // Returns the TypedArray to its pool, so it must not be read after this.
    array.recycle()
  }

  override fun render(state: State) {
    val cardInfo = state.paymentCardInfo
    title.text = cardInfo.title

    val url = cardInfo.imageUrl
    // Only http and https URLs are loaded. Any other value falls back to the card's drawable
    // resource, where -1 means none and clears the icon so that a previous card's image does not
    // remain.
    if (URLUtil.isNetworkUrl(url)) {
      cardIcon.loadImageOptional(url)
    } else {
      val icon = cardInfo.icon
      if (icon != -1) {
        cardIcon.setImageResource(icon)
      } else {
        cardIcon.setImageDrawable(null)
      }
    }

    val expiry = cardInfo.expiryDate
    cardExpiryDate?.text = expiry
    //Should the 'Card Number' label appear at all?
    labelCardNumber?.gone()
    /**
     * [expiryIsPresent]: Is the card supposed to have an expiry date?
     * If false, 'Card Number' to show, 'Expiry Date' to hide.
     */
    val expiryIsPresent = !expiry.isNullOrBlank()
    val labelExpDate = labelExpiryDate
    val cardNumber = cardInfo.cardNumber

    // For example, expiry "12/27" shows the expiry row and leaves the card-number label hidden. A
    // blank expiry with number "1234" hides the expiry row and shows "1234" in the label. When
    // both are blank, all three views are hidden.
    if (expiryIsPresent) {
      cardExpiryDate?.visible()
      labelExpDate?.visible()
    } else {
      cardExpiryDate?.gone()
      labelExpDate?.gone()

      if (!cardNumber.isNullOrBlank()) {
        labelCardNumber?.visible()
        labelCardNumber?.text = cardNumber
      } else {
        labelCardNumber?.gone()
      }
    }

    // Old rows are removed and the container is hidden on each render. It is made visible only
    // inside the loop, so a null or empty balance list keeps it gone.
    cardBalances?.gone()
    cardBalances?.apply {
      removeAllViews()
      cardInfo.paymentBalances?.forEachIndexed { index, paymentBalance ->
        visible()
        val v = inflater.inflate(R.layout.view_card_payment_method_info_balance, this, false)
        val textv1 = v.findViewById<TextView>(R.id.txt_plan_label)
        val textv2 = v.findViewById<TextView>(R.id.txt_plan_amount)
        // Entries with a blank balance get no row.
        if (paymentBalance.balance.isNotBlank()) {
          // An empty label falls back to the generic card balance title
          textv1?.text = paymentBalance.label.ifEmpty {
            this@PaymentMethodInfoView.resources.getString(R.string.mgn_title_card_balance)
          }
          textv2?.text = paymentBalance.balance
          addView(v)
        }
      }
    }

    //Update the barcode graphic if need be.
    val renderBarCode = state.isBarCodeVisible
    val barcodeLayout = barcodeLayout

    // takeIf yields null when the state disallows the barcode, and also returns its non-null
    // receiver. As a result, the elvis branch hides the layout only when the bitmap is missing or
    // not allowed.
    cardInfo.barCodeBitmap?.takeIf { renderBarCode }?.also {
      //Display the bar code if there's one present. Otherwise make the view disappear!
      barcodeLayout?.visible()
      if (barcodeImage != null) {
        Glide.with(barcodeImage.context)
          .asBitmap()
          .load(it)
          .transition(BitmapTransitionOptions.withCrossFade())
          .into(barcodeImage)
      }
      val numberIsPresent = !cardNumber.isNullOrBlank()
   
      // The number under the barcode follows the card number: it is shown when not blank and
      // hidden otherwise.
      barcodeCardNumber?.apply {
        if (numberIsPresent) {
          visible()
          text = cardNumber
        } else {
          gone()
        }
      }
    } ?: barcodeLayout?.gone()
  }
}
