/*
 * Custom receipt view that inflates its layout, which the view's attributes can replace. It
 * renders a headline, a fixed message and the pickup time from a ViewState. Close-button taps are
 * posted as Dismiss inputs to a single-event live data, which callers subscribe to through
 * observe.
 */
package com.lorlalin.shared.features.check_in.receipt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.HeadlineMessageView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.convertToZone
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.onClick
import org.joda.time.format.ISODateTimeFormat

class CheckInReceiptViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), ReceiptContract {

    private val events = SingleEventLiveData<ReceiptContract.Input>()
    private val holder: ViewHolder

    override fun observe(owner: LifecycleOwner, observer: Observer<ReceiptContract.Input>) {
        events.observe(owner, observer)
    }

    override fun render(state: ReceiptContract.ViewState) {
        holder.headLineMessageView?.let {
            // A null or blank name uses a generic title. Otherwise the name is formatted into the
            // thank-you template.
            it.setHeadlineText(if (state.userName.isNullOrBlank())
                resources.getString(R.string.mgn_contact_us_rate_us_on_market_title) else
                resources.getString(R.string.mgn_order_receipt_template_thank_you).format(state.userName))
        }
        holder.headLineMessageView?.let {
            it.setMessageText(resources.getString(R.string.mgn_check_in_receipt_msg))
        }
        // Without a pickup time, the label keeps whatever the layout shows.
        val pickupTime = state.tableOrder.pickUpTime
        if (pickupTime != null) {
            // The time string is parsed as ISO-8601, and a malformed string makes the parser
            // throw. If the restaurant has a time zone, the value is converted into it; otherwise
            // the parsed value is shown as is.
            val utcDate = ISODateTimeFormat.dateTimeParser().parseDateTime(pickupTime)
            val pickupDateTime = state.tableOrder.restaurant?.getLocationTimeZone()?.let { utcDate.convertToZone(it) } ?: utcDate
            holder.pickupTimeLabel?.let {
                // The formatter is cast to DateFormatterImpl to reach formatMonthDayTime, so any
                // other implementation throws ClassCastException.
                it.text = resources.getString(R.string.mgn_checkin_receipt_pickup_time_format).format((context.getDateFormatter() as DateFormatter.DateFormatterImpl).formatMonthDayTime(pickupDateTime))
            }
        }
    }

    init {
        // Uses the layout that AttributeReader reads from the attributes if there is one, else the
        // default receipt layout. The layout is inflated directly into this ConstraintLayout.
        val layoutId = AttributeReader.readLayout(this@CheckInReceiptViewImpl, attrs) ?: R.layout.view_checkin_receipt

        val view = View.inflate(context, layoutId, this)
        holder = ViewHolder(view)

        holder.btnClose?.let { tv ->
            tv.onClick {
                events.setValue(ReceiptContract.Input.Dismiss)
            }
        }
    }

    /**
     * Views are looked up lazily and may be null, so a replacement layout can leave any of them
     * out. The headline counts as absent unless it is a HeadlineMessageView.
     */
    private class ViewHolder(val view: View) {
        val headLineMessageView: HeadlineMessageView? by lazy { view.findViewById<View>(R.id.headline) as? HeadlineMessageView }
        val pickupTimeLabel: TextView? by lazy { view.findViewById<TextView?>(R.id.pickup_time_value) }
        val btnClose: TextView? by lazy { view.findViewById<TextView?>(R.id.btn_close) }
    }

}
