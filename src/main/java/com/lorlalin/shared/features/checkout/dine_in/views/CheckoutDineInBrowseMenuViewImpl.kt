/*
 * Banner view that inflates the layout named in its attributes, or a default banner layout, and
 * turns taps on its browse-menu button into an IdleAction in a LiveEventSink. Observers registered
 * through observe get both those taps and any action passed to send. render only changes the whole
 * view's visibility from state.isVisible.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink

class CheckoutDineInBrowseMenuViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), DineInScanItemContract, EventSink<DineInScanItemContract.Action> {

    var btnBrowseMenu: View?
    private val events = LiveEventSink<DineInScanItemContract.Action>(0)

    init {

        val layoutId = AttributeReader.readLayout(this, attrs)
            ?: R.layout.view_dine_in_browse_menu_banner

        inflate(context, layoutId, this)

        // findViewById returns null when a custom layout has no btn_browse_menu; then no click
        // action is set and btnBrowseMenu stays null.
        btnBrowseMenu = findViewById<View>(R.id.btn_browse_menu)?.apply {
            setOnClickAction {
                events.send(DineInScanItemContract.Action.IdleAction)
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<DineInScanItemContract.Action>) {
        events.observe(owner, observer)
    }

    override fun render(state: DineInScanItemContract.ViewState) {
        setVisibilityOr(View.GONE, state.isVisible)
    }

    override fun send(event: DineInScanItemContract.Action) = events.send(event)
}
