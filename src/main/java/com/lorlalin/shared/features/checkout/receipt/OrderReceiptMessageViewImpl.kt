/*
 * A receipt card that shows a `ReceiptMessageModel` as a title, a message, an optional second
 * message and an optional icon. A tap on the icon emits `ReceiptMessageDismissed` through the
 * card's `LiveEventSink`, which callers subscribe to with `observe`.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptRowView.ReceiptMessageEvent
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptRowView.ReceiptMessageEvent.ReceiptMessageDismissed
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptRowView.ReceiptMessageModel
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr

class OrderReceiptMessageViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0),
  OrderReceiptRowView, EventSink<ReceiptMessageEvent> {

  override fun observe(
    owner: LifecycleOwner,
    observer: Observer<ReceiptMessageEvent>
  ) {
    events.observe(owner, observer)
  }

  override fun send(event: ReceiptMessageEvent) {
    events.send(event)
  }

  val events = LiveEventSink<ReceiptMessageEvent>(0)

  val titleView: TextView?
  val messageView: TextView?
  val secondaryMessageView: TextView?
  val iconView: ImageView?

  init {
    View.inflate(context, R.layout.view_order_receipt_message, this)
    titleView = findViewById<TextView>(R.id.title)
    messageView = findViewById<TextView>(R.id.message)
    secondaryMessageView = findViewById<TextView>(R.id.message2)
    iconView = findViewById<ImageView>(R.id.icon)
  }

  override fun render(state: ReceiptMessageModel) {
    setVisibilityOr(View.GONE, state.isVisible)
    titleView?.text = state.title
    messageView?.text = state.message
    secondaryMessageView?.text = state.message2
    // A blank `message2`, such as the empty strings the location transformer returns, hides the
    // secondary line instead of leaving an empty row.
    secondaryMessageView?.setVisibilityOr(View.GONE, state.message2.isNotBlank())

    // The click handler is set again on each render; it sends the dismiss event, which the
    // location transformer maps to a back click.
    iconView?.setOnClick {
      events.send(ReceiptMessageDismissed)
    }
    val iconResId = state.iconResId
    // A null `iconResId` hides the icon, which also removes the only tap target that sends the
    // dismiss event.
    if (iconResId != null) {
      iconView?.setImageResource(iconResId)
      iconView?.setVisible()
    } else {
      iconView?.setGone()
    }
  }
}
