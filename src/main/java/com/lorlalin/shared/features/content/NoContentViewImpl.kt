/*
 * Implements NoContentView by inflating a layout, configuring it from two styled-attribute sets
 * and reporting button clicks. Each click publishes ButtonClicked to a SingleEventLiveData for
 * lifecycle observers and also to the optional listener. XML attributes set the starting button
 * text, message, button visibility and graphic. render and the setters later overwrite the
 * message, the title and the root visibility.
 */
package com.lorlalin.shared.features.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.graphicViewAttrs
import com.lorlalin.shared.features.checkout.dialogs.noContentViewAttrs
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import app.logging.Logger
import viewattrs.readLayoutResId

class NoContentViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), NoContentView {

    private val stateRelay: SingleEventLiveData<NoContentView.NoContentOutput> =
        SingleEventLiveData()
    /**
     * Null until setOutputListener is called, so earlier clicks reach only the relay.
     */
    private var outputListener: ((NoContentView.NoContentOutput) -> Unit)? = null

    private val viewHolder: ViewHolder

    init {
        val layoutId = readLayoutResId(attrs)
        // With a root given, inflate returns this view itself, so ViewHolder searches the whole
        // subtree, including the inflated children.
        val view = inflate(context, layoutId ?: R.layout.view_no_content, this)
        viewHolder = ViewHolder(view)

        // Click Event
        viewHolder.button?.setOnClickAction {
            val output = NoContentView.NoContentOutput.ButtonClicked
            stateRelay.value = output
            outputListener?.invoke(output)
        }

        // Indexes 0, 1 and 2 give the button title, message and button visibility in the order of
        // noContentViewAttrs. Missing values fall back to a string resource, an empty message and
        // a visible button.
        context.theme.obtainStyledAttributes(
            attrs, noContentViewAttrs, 0, 0
        ).apply {

            try {
                // Button Text
                val title = getString(0)
                    ?: context.getString(R.string.mgn_dialog_title_login_join)
                viewHolder.button?.text = title

                // Message Text
                val message = getString(1) ?: ""
                viewHolder.message?.text = message

                val isBtnVisible: Boolean = getBoolean(2, true)
                viewHolder.button?.setVisibilityOr(View.GONE, isBtnVisible)

            } finally {
                // Recycling in finally releases the TypedArray even when a read throws.
                recycle()
            }
        }
        context.theme.obtainStyledAttributes(
            attrs, graphicViewAttrs, 0, 0
        ).apply {

            try {
                // Index 1 holds the graphic type id and index 0 the resource id, both defaulting
                // to 0.
                val resourceType: Int = getInt(1, 0)
                val resId = getResourceId(0, 0)
                val graphicType = GraphicResourceView.GraphicResourceType.fromId(resourceType)
                viewHolder.graphicView?.loadResource(graphicType, resId)
            } catch (e: Error) {
                Logger.forest.error(e, "GuestScreenViewImpl: failed to load resource")
                viewHolder.graphicView?.setResource(GraphicResourceView.GraphicResource.EmptyResource)
            } finally {
                recycle()
            }
        }
    }
    fun setBtnTitle(title: String) {
        viewHolder.button?.text = title
    }

    override fun setGraphicResourceType(graphicResourceType: GraphicResourceView.GraphicResourceType) {
        // Passes 0 as the resource id, so only the type is chosen.
        viewHolder.graphicView?.loadResource(graphicResourceType, 0)
    }

    override fun setMessage(message: String) {
        viewHolder.message?.text = message
    }

    override fun setOutputListener(listener: (NoContentView.NoContentOutput) -> Unit) {
        outputListener = listener
    }

    override fun render(state: NoContentView.NoContentViewState) {
        setMessage(state.message)
        setBtnTitle(state.btnTitle)
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        visibility = if (state.isVisible) View.VISIBLE else View.GONE
    }

    override fun observe(
        lifeCycleOwner: LifecycleOwner, observer: Observer<NoContentView.NoContentOutput>
    ) {
        stateRelay.observe(lifeCycleOwner, observer)
    }

    /**
     * Each lookup runs once, on first access, and is then cached. A property is null when the
     * layout lacks that id.
     */
    private class ViewHolder(val rootView: View) {
        val button: TextView? by lazy { rootView.findViewById(R.id.btn) }
        val message: TextView? by lazy { rootView.findViewById(R.id.message) }
        val graphicView: GraphicResourceView? by lazy { rootView.findViewById(R.id.graphic) }
    }
}
