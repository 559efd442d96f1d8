/*
 * Shows a redeem-points panel that renders a CheckRedeemView.ViewState and reports user actions as
 * RedeemEvent values on redeemEvents. Construction first injects numberFormatter. It then inflates
 * a layout, taken from the XML attributes or the default, into this view and attaches listeners to
 * the switch, the offers button and the amount field. render picks one of three layouts: a
 * below-minimum error, an unavailable state with an optional outstanding-amount message, or the
 * editable amount with its limits check. A disabled offers flag then overrides parts of that
 * layout.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.redeem

import com.lorlalin.shared.features.scan_and_earn.inject
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import javax.inject.Inject

class MyCheckRedeemViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), CheckRedeemView {

    /**
     * Set by the inject call at the start of init, so it is ready before any render formats
     * amounts.
     */
    @Inject
    lateinit var numberFormatter: NumberFormatter

    /**
     * Outbound event stream that the offers button and RedeemSwitchListener write to and that
     * observe subscribes callers to.
     */
    val redeemEvents = SingleEventLiveData<CheckRedeemView.RedeemEvent>()

    /**
     * Each child is looked up by id once, on first access. A custom layout that lacks an id yields
     * null, so every use goes through ?.
     */
    class ViewHolder(val root: View) {
        val txtAvailableAmount by lazy { root.findViewById<TextView>(R.id.available_amount) }
        val errorMsg by lazy { root.findViewById<TextView>(R.id.error_msg) }
        val generalErrorMsg by lazy { root.findViewById<TextView>(R.id.redeem_general_error_msg) }
        val txtRedeemedAmount by lazy { root.findViewById<EditText>(R.id.edit_amount) }
        val txtRedeemedAmountInPoints by lazy { root.findViewById<TextView>(R.id.amount_in_points) }
        val currencySymbol by lazy { root.findViewById<TextView>(R.id.currency_symbol) }
        val switchRedeem by lazy { root.findViewById<SwitchCompat>(R.id.redeem_points_switch) }
        val btnViewOffers by lazy { root.findViewById<View>(R.id.btn_view_offers) }
    }

    val holder: ViewHolder

    init {
        SharedApplication.INSTANCE.appComponent.inject(this)
        // a layout set through the XML attributes replaces the default one
        val layoutResId = AttributeReader.readLayoutResId(this, attrs)
            ?: R.layout.view_my_check_redeem_points
        // With this as parent, View.inflate attaches the layout as children and returns this, so
        // holder.root is this view itself.
        holder = ViewHolder(View.inflate(context, layoutResId, this))

        holder.switchRedeem?.setOnCheckedChangeListener(RedeemSwitchListener(this, holder))

        holder.btnViewOffers?.setOnClickAction {
            redeemEvents.setValue(CheckRedeemView.RedeemEvent.ViewOffers)
        }

        // The watcher receives this view. render's setText also fires it, which is one reason
        // render avoids needless rewrites.
        holder.txtRedeemedAmount?.addTextChangedListener(AmountTextWatcher(this))
    }

    override fun render(state: CheckRedeemView.ViewState) {
        val isInvalid = state.isRedeemLessThanMinAmount
        val minRedeemAmount = state.minRedeemAmount


        val isEnabled = state.isRedeemAvailable

        // Order matters: a below-minimum state wins even when redeem is available, and only an
        // available, valid state reaches the editable branch.
        when {
            isInvalid -> {
                holder.errorMsg?.setVisible()
                holder.errorMsg?.text = resources.getString(
                    R.string.mgn_format_redemption_min_amount_error_msg
                ).format(numberFormatter.formatNumberInCurrency(minRedeemAmount, null))
                holder.txtAvailableAmount?.setGone()
                holder.txtRedeemedAmount?.setGone()
                holder.txtRedeemedAmountInPoints?.setGone()
                holder.currencySymbol?.setGone()
                holder.generalErrorMsg?.setGone()
            }

            !isEnabled -> {
                val outstandingRedeemAmount = state.outstandingRedeemAmount
                // An outstanding amount that rounds to 0.0 counts as nothing owed, so the message
                // is hidden instead of showing a zero amount.
                if (outstandingRedeemAmount.roundToTwoDecimals() != 0.0) {
                    holder.errorMsg?.setVisible()
                    holder.errorMsg?.text = resources.getString(
                        R.string.mgn_format_required_redeem_points_amount
                    ).format(numberFormatter.formatNumberInCurrency(outstandingRedeemAmount, null))
                } else {
                    holder.errorMsg?.setGone()
                }

                holder.txtAvailableAmount?.setGone()
                holder.txtRedeemedAmount?.setGone()
                holder.txtRedeemedAmountInPoints?.setGone()
                holder.currencySymbol?.setGone()
                holder.generalErrorMsg?.setGone()
            }

            else -> {
                holder.errorMsg?.setGone()
                holder.txtAvailableAmount?.setVisible()
                holder.txtRedeemedAmount?.setVisible()
                holder.txtRedeemedAmountInPoints?.setVisible()
                holder.currencySymbol?.setVisible()

                holder.txtAvailableAmount?.text = resources.getString(R.string.mgn_format_available_redeem_points_amount).format(
                    numberFormatter.formatCompactPrice(state.availableRedeemAmountInPoints),
                    numberFormatter.formatNumberInCurrency(state.availableRedeemAmount, null)
                )

                // Reads the amount the user currently sees; empty or unparsable text gives null,
                // which forces a rewrite below.
                val currentEdit = holder.txtRedeemedAmount?.text?.toString()
                    ?.toDoubleOrNull()?.roundToTwoDecimals()
                val newEditValue = state.redeemedAmountInCurrency.roundToTwoDecimals()
                // compare values using the same rounding
                if (currentEdit == null || newEditValue != currentEdit) {
                    // Skipping equal values keeps the user's text and cursor. For example, field
                    // "12.5" against state 12.5 compares equal, so the field is not replaced with
                    // "12.50".
                    holder.txtRedeemedAmount?.setText(
                        String.format("%.2f", state.redeemedAmountInCurrency.roundToTwoDecimals())
                    )
                }

                // The field is editable only while the switch is checked, and it stays editable
                // when the layout has no switch.
                holder.txtRedeemedAmount?.isEnabled = when {
                    !isEnabled -> false
                    else -> holder.switchRedeem?.isChecked ?: true
                }

                holder.txtRedeemedAmountInPoints?.text = resources.getString(R.string.mgn_format_points).format(
                    numberFormatter.formatCompactPrice(state.redeemedAmountInPoints)
                )

                val roundedRedeemAmount = state.redeemedAmountInCurrency.roundToTwoDecimals()
                val maxAmount = state.maxRedeemAmount
                // Flags any amount outside the inclusive range min..max. For example, with min
                // 5.00 and max 50.00, an amount of 60.00 shows the limits message, while 5.00 or
                // 50.00 hides it.
                if ((roundedRedeemAmount < minRedeemAmount) or (roundedRedeemAmount > maxAmount)) {
                    holder.generalErrorMsg?.setVisible()
                    holder.generalErrorMsg?.text = resources.getString(
                        R.string.mgn_format_redemption_limitation_error_msg
                    ).format(
                        numberFormatter.formatNumberInCurrency(minRedeemAmount, null),
                        numberFormatter.formatNumberInCurrency(maxAmount, null)
                    )
                } else {
                    holder.generalErrorMsg?.setGone()
                }
            }
        }

        // enable/disable the switch based on availability
        holder.switchRedeem?.isEnabled = isEnabled && !isInvalid


        val isOffersEnabled: Boolean = state.isViewOffersEnabled
        holder.btnViewOffers?.isEnabled = isOffersEnabled
        // This runs after the when block, so disabled offers override every branch: the switch is
        // locked and the amount fields are hidden, even in the editable state.
        if (isOffersEnabled.not()) {
            holder.switchRedeem?.isEnabled = false
            holder.txtRedeemedAmount?.setGone()
            holder.txtRedeemedAmountInPoints?.setGone()
            holder.currencySymbol?.setGone()
        }
    }

    /**
     * Subscribes the caller to redeemEvents for as long as the owner's lifecycle allows.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<CheckRedeemView.RedeemEvent>) {
        redeemEvents.observe(owner, observer)
    }
}
