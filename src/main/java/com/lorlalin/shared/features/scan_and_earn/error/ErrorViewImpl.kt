/*
 * Shows a full-screen error made of an image or animation, a message and two buttons, set up from
 * XML attributes and later changeable through render. The constructor inflates either a layout
 * named by a layout attribute or the default error layout. It then wires the buttons, reads the
 * styled attributes and renders an initial state from them. A positive click emits Retry and a
 * negative click emits Dismiss. Each is delivered both to the live data that observe registers on
 * and to the listener set through setOutputListener, so callers may use either.
 */
package com.lorlalin.shared.features.scan_and_earn.error

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.ResultKt
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView.Output
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView.ViewState
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr

internal class ErrorViewImpl : ConstraintLayout, ErrorView {
    /**
     * Optional; when it is null, clicks still reach the live data.
     */
    private var outputListener: ((Output) -> Unit)? = null
    private val stateLiveData = SingleEventLiveData<Output>()

    private val holder: ViewHolder

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val layoutId =
            AttributeReader.readLayoutAttribute(this, attrs) ?: R.layout.view_fullscreen_error
        // Because this layout is passed as the parent, the inflated content becomes its children,
        // and the holder searches from here.
        val view = inflate(context, layoutId, this)

        holder = ViewHolder(view)
        // The live data value is set before the listener is called, so both paths receive the same
        // output for each click.
        holder.btnPositive.value?.onClick {
            stateLiveData.value = Output.Retry
            outputListener?.invoke(Output.Retry)
        }

        holder.btnNegative.value?.onClick {
            stateLiveData.value = Output.Dismiss
            outputListener?.invoke(Output.Dismiss)
        }

        // Attribute indexes within the error view styleable
        context.theme.obtainStyledAttributes(attrs, ResultKt.errorViewAttrs, 0, 0).use { ta ->
            val positiveBtnTitle = ta.getString(6)
                ?: context.getString(R.string.mgn_dine_in_scan_and_earn_try_again_btn)
            // When a title attribute is missing, the button falls back to the try-again or cancel
            // string. A missing message becomes an empty string.
            val negativeBtnTitle = ta.getString(3)
                ?: context.getString(R.string.mgn_label_cancel)
            val msg = ta.getString(1) ?: ""
            val type = ta.getInt(2, 0)

            // A type of 0, which is also the default, means no animation, and the static image is
            // used; any other value is resolved through GraphicResourceType.fromId.
            val animationType: GraphicResourceView.GraphicResourceType? =
                if (type == 0) null else GraphicResourceView.GraphicResourceType.fromId(type)

            // The image defaults to the warning drawable when the attribute is absent.
            val imageResId =
                ta.getResourceId(0, R.drawable.ic_warning)

            // Both hide flags default to false; their negation is passed to setVisibilityOr with
            // GONE as the alternative visibility.
            val hideNegativeButton = ta.getBoolean(5, false)
            val hidePositiveBtn = ta.getBoolean(4, false)

            holder.btnNegative.value?.setVisibilityOr(View.GONE, hideNegativeButton.not())
            holder.btnPositive.value?.setVisibilityOr(View.GONE, hidePositiveBtn.not())
            render(
                ErrorView.ViewState(
                    imageResId,
                    msg,
                    positiveBtnTitle,
                    negativeBtnTitle,
                    animationType
                )
            )
        }
    }

    /**
     * Called from the constructor and open to callers who want to replace the content. A non-null
     * animationType takes precedence, and imageResId is then not used.
     */
    override fun render(state: ViewState) {
        setMessage(state.msg)
        val animationType = state.animationType
        if (animationType == null) {
            holder.img.value?.setImageResource(state.imageResId)
        } else {
            holder.img.value?.loadResource(animationType, 0)
        }
        holder.btnNegative.value?.text = state.negativeBtnTitle
        holder.btnPositive.value?.text = state.positiveBtnTitle
    }

    override fun setMessage(message: String?) {
        holder.msg.value?.text = message
    }

    override fun setOutputListener(listener: ((Output) -> Unit)?) {
        outputListener = listener
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Output>) {
        stateLiveData.observe(lifecycleOwner, observer)
    }

    /**
     * Each view is looked up once, on the first access to value, and that result is reused, even
     * when it is null; every caller uses safe calls on it.
     */
    class ViewHolder(private val root: View) {
        val btnNegative = lazy { root.findViewById<TextView?>(R.id.btn_negative) }
        val btnPositive = lazy { root.findViewById<TextView?>(R.id.btn_positive) }
        val msg = lazy { root.findViewById<TextView?>(R.id.message) }
        val img = lazy { root.findViewById<GraphicResourceView?>(R.id.image) }
    }
}
