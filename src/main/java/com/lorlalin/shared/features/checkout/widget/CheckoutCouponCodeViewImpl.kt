/*
 * A coupon code field for checkout that takes its layout, text styling and camera override from
 * XML attributes and wires text changes and camera clicks to helpers holding this view. When the
 * soft keyboard closes while the code field has focus, it submits the trimmed code. The code goes
 * to couponEventListener if one is set, otherwise to the event sink that observe exposes. The
 * keyboard listener exists only between onAttachedToWindow and onDetachedFromWindow. Render sets
 * the view and camera button visibility and updates the code text.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.access_codes.list.AccessCodeListClickListener
import com.lorlalin.shared.features.checkout.CouponCodeView
import com.lorlalin.shared.features.checkout.dialogs.StyleableAttrs
import com.lorlalin.shared.util.checkAttribute
import com.lorlalin.shared.util.findActivity
import androidx.core.content.res.getColorStateListOrThrow
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import attributes.AttributeReader

class CheckoutCouponCodeViewImpl(
    context: Context,
    attrs: AttributeSet?)
    : ConstraintLayout(context, attrs, R.attr.mgn_checkoutCouponCodeViewStyle),
    CouponCodeView,
    EventSink<CouponCodeView.CouponEvent> {

    val eventDispatcher = LiveEventSink<CouponCodeView.CouponEvent>(0)
    override var couponEventListener: CouponEventListener? = null
    /**
     * Each view is looked up lazily on its first use, which happens in init after inflation.
     */
    private val lazyCouponCodeLabel by lazy { findViewById<TextView>(R.id.label_coupon_code) }
    private val lazyCouponCode by lazy { findViewById<TextView>(R.id.coupon_code) }
    private val lazyCameraButton by lazy { findViewById<View>(R.id.btn_scan) }


    private var keyboardListener: Unregistrar? = null
    /**
     * Set only when the style supplies attribute index 2. When it is true, render hides the whole
     * view whatever the state says.
     */
    private var cameraVisibilityOverride: Boolean? = null

    init {
        val inflater = LayoutInflater.from(context)
        val layoutId = AttributeReader.readLayout(this, attrs)
        inflater.inflate(layoutId ?: R.layout.view_checkout_coupon_code, this, true)
        // The indices below are positions in StyleableAttrs.couponCodeView. The default style
        // attribute supplies fallback values.
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.couponCodeView, R.attr.mgn_checkoutCouponCodeViewStyle, 0)
        with(a) {
            if (hasValue(2)) {
                checkAttribute(2)
                cameraVisibilityOverride = a.getBoolean(2, false)
            }

            // Setup text color and appearance attributes
            if (a.hasValue(3)) {
                checkAttribute(3)
                val appearance = getResourceId(3, 0)
                lazyCouponCode.setTextAppearance(appearance)
                lazyCouponCodeLabel.setTextAppearance(appearance)
            }
            if(a.hasValue(4)) {
                val colors = a.getColorStateListOrThrow(4)
                lazyCouponCode.setTextColor(colors)
                lazyCouponCodeLabel.setTextColor(colors)
            }
            // The label-only appearance and colour are applied after the shared ones, so for the
            // label, indices 0 and 1 override indices 3 and 4.
            if (a.hasValue(0)) {
                checkAttribute(0)
                val appearance = getResourceId(0, 0)
                lazyCouponCodeLabel.setTextAppearance(appearance)
            }
            if(a.hasValue(1)){
                val colors = a.getColorStateListOrThrow(1)
                lazyCouponCodeLabel.setTextColor(colors)
            }
        }

        a.recycle()
        lazyCouponCode?.addTextChangedListener(CouponCodeTextWatcher(this))

        lazyCameraButton?.setOnClickListener(
            AccessCodeListClickListener(5, this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If no host activity is found, no keyboard listener is registered, and detaching then has
        // nothing to unregister.
        val activity = context.findActivity() ?: return
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity) { onFocusChange(it) }
    }

    override fun onDetachedFromWindow() {
        // This unregisters and clears the listener so the activity stops calling into the view
        // after detach and a later attach registers a fresh one.
        keyboardListener?.unregister()
        keyboardListener = null
        super.onDetachedFromWindow()
    }

    /**
     * The parameter is the keyboard-open flag. Only a close (false) while the code field holds
     * focus submits, so input "  SAVE10 " is sent as "SAVE10".
     */
    private fun onFocusChange(hasFocus: Boolean) {
        if(!hasFocus) {
            if(lazyCouponCode?.hasFocus() == true) {
                val couponCode = lazyCouponCode.text.toString().trim()
                // The elvis operator uses the sink only when no listener is set. Because
                // onCouponCodeSubmitted returns Unit, a set listener never triggers the sink as
                // well.
                couponEventListener?.onCouponCodeSubmitted(couponCode)
                    ?: eventDispatcher.send(CouponCodeView.CouponEvent.ApplyPromoCodeEvent(couponCode))
            }
        }
    }

    override fun send(event: CouponCodeView.CouponEvent) {
        eventDispatcher.send(event)
    }

    override fun render(state: CouponCodeView.CouponViewState) {

        // Only a true override has an effect, and it passes false as the visibility flag. False or
        // unset uses state.isVisible.
        if (cameraVisibilityOverride == true) {
            cameraVisibilityOverride?.let {
                this.setVisibilityOr(View.GONE, !it)
            }
        } else {
            this.setVisibilityOr(View.GONE, state.isVisible)
        }

        lazyCameraButton?.setVisibilityOr(View.GONE, state.isCameraVisible)

        val couponCode = state.couponCode
        // Setting the text only when it differs avoids re-firing the text watcher and resetting
        // the cursor. A null couponCode leaves the user's input as it is.
        if (couponCode != null && couponCode != lazyCouponCode.text.toString()) {
            lazyCouponCode.text = couponCode
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<CouponCodeView.CouponEvent>) {
        eventDispatcher.observe(owner, observer)
    }

    /**
     * Callbacks a host can attach through couponEventListener. In this class, only
     * onCouponCodeSubmitted is called.
     */
    interface CouponEventListener {
        fun onCouponCodeChanged(couponCode: String)
        fun onCouponCodeSubmitted(couponCode: String)
        fun onCameraClicked()
    }
}
