/*
 * Binds one payment method row: the constructor inflates the layout, looks up child views and
 * reads two styled boolean attributes, and bindState then fills the row from a PaymentMethodItem.
 * The XML flag read at index 0 is kept in arrowEnabled and gates the arrow on every later bind,
 * whatever the item asks for. Every child view is nullable, so a layout without one of them is
 * skipped instead of failing.
 */
package com.lorlalin.shared.features.payments.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.checkout.dialogs.Styleables
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.features.payments.PaymentMethodItem
import com.lorlalin.shared.features.payments.PaymentMethodItemView

class PaymentMethodListItemViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), PaymentMethodItemView {
    val checkMark: CompoundButton?
    val icon: ImageView?
    val title: TextView?
    val subtitle: TextView?
    val defaultIndicator: View?
    val arrow: View?

    private var arrowEnabled = true

    init {
        inflate(context, R.layout.view_payment_method_list_item, this)
        checkMark = findViewById(R.id.check_mark)
        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        defaultIndicator = findViewById(R.id.default_indicator)
        arrow = findViewById(R.id.arrow)

        val a = context.obtainStyledAttributes(
            attrs,
            Styleables.paymentMethodListItem, 0, 0
        )
        // The attribute at index 1 drives check mark visibility, with View.GONE as the alternative
        // and false when the attribute is absent.
        checkMark?.setVisibilityOr(View.GONE, a.getBoolean(1, false))
        val showForwardArrow = a.getBoolean(0, false)
        arrow?.setVisibilityOr(View.GONE, showForwardArrow)
        // Saved so that bindState can never show the arrow if the XML left it off.
        arrowEnabled = showForwardArrow
        a.recycle()
    }

    private fun setGiftCardIcon(paymentMethod: PaymentMethod) {
        if (paymentMethod.isGiftCardOrLoyalty) {
            // The image link wins, and the card program's URL is the fallback.
            val imageUrl = paymentMethod.imageLink ?: paymentMethod.paymentCardProgram?.imageUrl
            // isNetworkUrl rejects null and non-HTTP(S) values, so the local resource set in
            // bindState stays in those cases.
            if (URLUtil.isNetworkUrl(imageUrl))
                icon?.loadImageOptional(imageUrl)
        }
    }

    override fun bindState(state: Any) {
        // Any other state type throws ClassCastException.
        val s = state as PaymentMethodItem

        title?.text = s.title
        // The resource icon goes first so that a gift card or loyalty image from setGiftCardIcon
        // can replace it.
        icon?.setImageResource(s.imageResId)
        setGiftCardIcon(s.paymentMethod)
        subtitle?.apply {
            val subtitle = s.subtitle
            text = subtitle
            // The subtitle shows only when it is non-blank and the method displays a balance.
            setVisibilityOr(
                View.GONE,
                !subtitle.isNullOrBlank() && s.paymentMethod.isDisplayBalance
            )
        }
        defaultIndicator?.setVisibilityOr(View.GONE, s.paymentMethod.isDefault && s.showDefault)
        checkMark?.isChecked = s.checked
        // For example, a Google Pay item in a row whose XML enabled the arrow still hides the
        // arrow.
        val showArrow =
            !s.hideArrow && arrowEnabled && !s.paymentMethod.isGooglePay && !s.paymentMethod.isPayWithCash
        arrow?.setVisibilityOr(View.GONE, showArrow)
    }
}
