/*
 * Toolbar widget that shows the location title from the rendered state and sends back-button taps
 * to observers as BackClicked events. The init block inflates either the layout named by attrs or
 * view_my_check_toolbar, then builds a ViewHolder whose lazy lookups find child views. Observers
 * registered through observe receive events from a SingleEventLiveData.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.readLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan_and_earn.check.views.toolbar.MyCheckToolbarView.ToolbarEvent
import com.lorlalin.shared.features.scan_and_earn.check.views.toolbar.MyCheckToolbarView.ViewState
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick

class MyCheckToolbarViewImpl(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs, 0),
    MyCheckToolbarView {

    private val viewHolder: ViewHolder

    /**
     * Declared above init, so it exists before the back-button listener that writes to it is set.
     */
    private val events = SingleEventLiveData<ToolbarEvent>()

    override fun render(state: ViewState) {
        // If the layout has no location view, the lookup is null and render does nothing.
        viewHolder.locationView.value?.setText(state.locationTitle)
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<ToolbarEvent>) {
        events.observe(lifecycleOwner, observer)
    }

    init {
        val layoutResource =
            readLayout(attrs) ?: R.layout.view_my_check_toolbar
        // Passing this as the root puts the inflated children inside the toolbar, so ViewHolder
        // lookups search this view.
        val view = View.inflate(context, layoutResource, this)
        viewHolder = ViewHolder(view)
        // A layout without back_arrow gets no listener, and then BackClicked is never sent.
        viewHolder.backButton.value?.onClick {
            events.value = ToolbarEvent.BackClicked
        }
        viewHolder.refreshButton.value?.onClick {
            // refresh has no action here
        }
    }

    /**
     * Each lazy runs findViewById once, on first access, and keeps the result, even when it is
     * null.
     */
    private class ViewHolder(val rootView: View) {
        val titleView = lazy { rootView.findViewById<TextView?>(R.id.title) }
        val locationView = lazy { rootView.findViewById<TextView?>(R.id.location) }
        val backButton = lazy { rootView.findViewById<View?>(R.id.back_arrow) }
        val refreshButton = lazy { rootView.findViewById<View?>(R.id.btn_refresh) }
    }
}
