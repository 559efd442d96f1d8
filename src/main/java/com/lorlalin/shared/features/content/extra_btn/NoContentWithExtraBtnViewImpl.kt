/*
 * Implements the empty-content view as a ConstraintLayout. Its init block inflates a layout, wires
 * both buttons to emit Output events, then applies XML attributes for the texts, the button
 * visibility and the graphic. Later calls to render or to the setters only overwrite texts or the
 * extra button's visibility. Child views are found lazily through ViewHolder, and every access
 * skips a view the layout lacks.
 */
package com.lorlalin.shared.features.content.extra_btn

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.readLayoutRes
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setClickAction
import com.lorlalin.shared.util.setVisibilityOr
import app.logging.Logger

class NoContentWithExtraBtnViewImpl(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs, 0), NoContentWithExtraBtnView {

    private val viewHolder: ViewHolder
    private val outputRelay = SingleEventLiveData<NoContentWithExtraBtnView.Output>()

    private var outputListener: ((NoContentWithExtraBtnView.Output) -> Unit)? = null

    init {
        // A layout given through attrs replaces the default one; View.inflate attaches it under
        // this view.
        val rootId = readLayoutRes(this, attrs) ?: R.layout.view_no_content_with_extra_btn
        viewHolder = ViewHolder(View.inflate(context, rootId, this))

        // Each click goes to outputRelay and to the current listener; with no listener set, only
        // the relay gets it.
        viewHolder.btn.value?.setClickAction {
            outputRelay.value = NoContentWithExtraBtnView.Output.ButtonClick
            outputListener?.invoke(NoContentWithExtraBtnView.Output.ButtonClick)
        }

        viewHolder.btnExtra.value?.setClickAction {
            outputRelay.value = NoContentWithExtraBtnView.Output.ExtraButtonClick
            outputListener?.invoke(NoContentWithExtraBtnView.Output.ExtraButtonClick)
        }

        // TypedArray.use recycles the array after the block. Index 1 is the main title with a
        // string-resource fallback, 0 the extra title, 2 the message (empty when absent), and 3
        // and 4 the button flags, both true by default.
        context.theme.obtainStyledAttributes(attrs, R.styleable.NoContentWithExtraBtnView_Layout, 0, 0).use { a ->
            val btnTitle = a.getString(1)
                ?: context.getString(R.string.mgn_dialog_title_login_join)

            viewHolder.btn.value?.text = btnTitle
            viewHolder.btnExtra.value?.text = a.getString(0)

            viewHolder.msg.value?.text = a.getString(2)
                ?: ""

            val withButton = a.getBoolean(3, true)
            val withExtraButton = a.getBoolean(4, true)
            // The main button gets View.GONE as its hidden state and the extra button
            // View.INVISIBLE, which in Android still reserves its layout space.
            viewHolder.btn.value?.setVisibilityOr(View.GONE, withButton)
            viewHolder.btnExtra.value?.setVisibilityOr(View.INVISIBLE, withExtraButton)
        }

        context.theme.obtainStyledAttributes(attrs, R.styleable.GraphicView_Layout, 0, 0).use { a ->
            try {
                // Index 1 picks the source type through fromId and index 0 the resource id, both 0
                // when unset; an Error from either call is logged and the graphic is set to
                // EmptyResource.
                val source = a.getInt(1, 0)
                val drawable = a.getResourceId(0, 0)
                viewHolder.graphicResourceView.value?.loadResource(GraphicResourceView.GraphicResourceType.fromId(source), drawable)
            } catch (e: Error) {
                Logger.e(e, "NoContentWithExtraBtnViewImpl: failed to load resource")
                viewHolder.graphicResourceView.value?.setResource(GraphicResourceView.GraphicResource.EmptyResource)
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    override fun setOutputListener(listener: (NoContentWithExtraBtnView.Output) -> Unit){
        outputListener = listener
    }


    // Output is delivered through setOutputListener; observing is not supported.
    override fun observe(owner: LifecycleOwner, observer: Observer<NoContentWithExtraBtnView.Output>) {
        throw NullPointerException()
    }

    override fun setMessage(message: String) {viewHolder.msg.value?.text = message}

    override fun setBtnTitle(title: String) {
        viewHolder.btn.value?.text = title
    }

    fun setBtnExtraTitle(title: String){
        viewHolder.btnExtra.value?.text = title
    }

    override fun setBtnExtraVisible(visible: Boolean){
        viewHolder.btnExtra.value?.setVisibilityOr(View.INVISIBLE, visible)
    }
    /**
     * Sets the three texts only, so visibility set from attributes or by setBtnExtraVisible stays
     * as it was.
     */
    override fun render(state: NoContentWithExtraBtnView.ViewState) {
        setMessage(state.message)
        setBtnTitle(state.btnTitle)
        setBtnExtraTitle(state.btnExtraTitle)
    }

    /**
     * Each lazy runs findViewById once, on first access, and caches the result, null included.
     */
    class ViewHolder(private val rootView: View){
        val btn = lazy { rootView.findViewById<TextView>(R.id.btn)}
        val btnExtra = lazy { rootView.findViewById<TextView>(R.id.btn_extra)}
        val msg = lazy { rootView.findViewById<TextView>(com.lorlalin.orderon.R.id.message) }
        val graphicResourceView =  lazy { rootView.findViewById<GraphicResourceView>(R.id.graphic)}
    }
}
