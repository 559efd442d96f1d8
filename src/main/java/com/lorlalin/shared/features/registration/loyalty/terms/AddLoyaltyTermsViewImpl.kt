/*
 * Custom layout for the loyalty terms page that turns taps into actions and shows or hides the
 * activity's loading indicator on render. Both done buttons post a sign-up action carrying the
 * subscription checkbox's state. A clickable span over the terms label posts a terms action. Every
 * action goes into one single-event live data, which observe exposes to the controller. Loading is
 * delegated to the enclosing activity when that activity is a BaseView.
 */
package com.lorlalin.shared.features.registration.loyalty.terms

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.findActivity
import com.lorlalin.shared.util.setOnClickAction
import attributes.AttributeReader

class AddLoyaltyTermsViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), AddLoyaltyTermsContract {
    /**
     * Null when the found activity is not a BaseView, in which case render shows and hides
     * nothing.
     */
    private val baseContract: BaseView? by lazy { context.findActivity() as? BaseView }
    internal val holder: ViewHolder

    /**
     * Internal so that TermsClickableSpan can post into it as well.
     */
    internal val actions = SingleEventLiveData<AddLoyaltyTermsContract.Action>()

    init {
        // A layout given in the XML attributes replaces the default one
        val root = inflate(
            context,
            AttributeReader.readLayout(this, attrs) ?: R.layout.view_add_loyalty_terms_and_cond,
            this
        )
        holder = ViewHolder(root)

        // The checkbox label is the app-name format string filled with the subscription label and
        // the app name.
        val fullStr = context.getString(R.string.mgn_registration_subscription_receive_label_with_app_name,
            context.getString(R.string.mgn_registration_subscription_receive_label),
            context.getString(R.string.mgn_app_name))

        holder.isSubscribeCheckbox.text = fullStr

        // Either button may be absent from the layout; each one present sends the same action with
        // the checkbox's state at tap time.
        holder.btnNext?.setOnClickAction {
            actions.value = AddLoyaltyTermsContract.Action.OnSignUpEvent(holder.isSubscribeCheckbox.isChecked)
        }

        holder.btnNextCircle?.setOnClickAction {
            actions.value = AddLoyaltyTermsContract.Action.OnSignUpEvent(holder.isSubscribeCheckbox.isChecked)
        }

        val placeIndex = resources.getString(R.string.mgn_msg_sign_up_terms_and_cond_last)
        val textToFormat = resources.getString(R.string.mgn_format_by_clicking_done_you_agree_to)
        val text = String.format(textToFormat, placeIndex)

        // Everything from the terms label to the end of the text is clickable
        val termsStartIndex = text.indexOf(placeIndex, 0, true)
        // Example: if the formatted text is 40 characters and the label starts at index 25, the
        // span covers 25 up to 40; indexOf ignores case here.
        val termsEndIndex = text.length

        val termsText: Spannable = SpannableString(text)
        termsText.setSpan(TermsClickableSpan(this), termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without this movement method the span would be drawn but would not react to taps.
        holder.title?.movementMethod = LinkMovementMethod.getInstance()
        holder.title?.setText(termsText, TextView.BufferType.SPANNABLE)
    }

    override fun render(state: AddLoyaltyTermsContract.ViewState) {
        if (state.isLoading) {
            baseContract?.showLoading()
        } else {
            baseContract?.hideLoading()
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<AddLoyaltyTermsContract.Action>) =
        actions.observe(owner, observer)

    class ViewHolder(
        val root: View
    ) {
        val isSubscribeCheckbox: CheckBox by lazy { root.findViewById<CheckBox>(R.id.checkbox_subscribe) }
        val btnNext: View? by lazy { root.findViewById<View>(R.id.btn_done) }
        val btnNextCircle: View? by lazy { root.findViewById<View>(R.id.btn_circle_done) }
        val title: TextView? by lazy { root.findViewById<TextView>(R.id.add_loyalty_terms_and_cond_title) }
    }
}
