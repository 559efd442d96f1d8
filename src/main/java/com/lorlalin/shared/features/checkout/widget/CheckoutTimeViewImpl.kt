/*
 * Shows the checkout time section and redraws it for whichever screen state is passed to render,
 * choosing which child views are visible and filling their text. The layout is inflated in init
 * from a layout id read from attrs, or from the default layout, and then styled from theme
 * attributes. Apart from the time view, every child is looked up as nullable, so a layout may
 * leave it out. Button taps and the table field's listeners send events through one LiveEventSink,
 * which callers subscribe to through observe. Between render calls the widget keeps the loading
 * shimmer and the table field's saved drawables.
 */
package com.lorlalin.shared.features.checkout.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.CheckoutScreen
import com.lorlalin.shared.features.checkout.CheckoutScreen.ScreenAction
import com.lorlalin.shared.features.checkout.CheckoutScreen.ScreenEvent
import com.lorlalin.shared.features.checkout.CheckoutScreen.ScreenState
import com.lorlalin.shared.features.checkout.dialogs.checkoutTimeViewStyleable
import com.lorlalin.shared.presentation.widget.SectionTitleView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.shared.util.getColorStates
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.requireAttribute
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setTextIfChanged
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import com.ethanhua.skeleton.ViewSkeletonScreen
import attributes.AttributeReader

/**
 * The lint suppression covers the touch listener that init sets on the table reference field.
 */
@SuppressLint("ClickableViewAccessibility")
class CheckoutTimeViewImpl(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, R.attr.mgn_checkoutTimeViewStyle, DEFAULT_FLAGS), CheckoutScreen,
    EventSink<ScreenEvent> {

    /**
     * Holds the events written by send and delivers them to the observers registered through
     * observe.
     */
    private val events = LiveEventSink<ScreenEvent>(0)

    /**
     * Set only by the loading state; every other state hides the shimmer and clears this field, so
     * the next loading state builds a new one.
     */
    private var shimmer: ViewSkeletonScreen? = null

    /**
     * The only child the layout must provide; assigning a missing view to this non-null property
     * fails during init.
     */
    private val timeView: TextView
    private val titleView: SectionTitleView?
    private val labelView: TextView?
    private val changeButton: View?
    private val changeTimeSlotButton: View?
    private val orderByTimeView: TextView?
    private val deliveryPointView: TextView?

    private val tableReferenceLayout: View?
    private val tableRefInput: TextInputLayoutWithWarningView?
    private val tableRefEdit: TextInputEditText?
    private var tableRefDrawables: Array<Drawable?>? = null

    /**
     * Shows the invalid-value message on the table reference input and moves focus to its edit
     * field; with a layout that lacks these views, nothing happens.
     */
    override fun performAction(input: ScreenAction.EmptyScreenAction) {
        when (input) {
            ScreenAction.EmptyScreenAction -> {
                tableRefInput?.error =
                    resources.getString(R.string.mgn_error_msg_invalid_value)
                tableRefEdit?.requestFocus()
            }
        }
    }

    override fun send(event: ScreenEvent) = events.send(event)

    init {
        // A layout id read from attrs replaces the default layout; when it is null,
        // view_checkout_time is inflated instead.
        val btnLayoutId = AttributeReader.readLayout(this, attrs)
        View.inflate(context, btnLayoutId ?: R.layout.view_checkout_time, this)

        timeView = findViewById(R.id.time)
        titleView = findViewById(R.id.title)
        labelView = findViewById(R.id.label_time)
        changeButton = findViewById(R.id.btn_change)
        changeTimeSlotButton = findViewById(R.id.btn_change_time_slot)
        orderByTimeView = findViewById(R.id.order_by_time)
        deliveryPointView = findViewById(R.id.delivery_point)

        tableReferenceLayout = findViewById(R.id.layout_table_reference)
        tableRefInput = findViewById(R.id.input_table_ref)
        tableRefEdit = findViewById(R.id.edit_table_ref)

        // Values are resolved from the XML attrs first, then from the theme's
        // mgn_checkoutTimeViewStyle; passing 0 as defStyleRes means there is no fallback style
        // resource.
        val array = context.obtainStyledAttributes(
            attrs,
            checkoutTimeViewStyleable,
            R.attr.mgn_checkoutTimeViewStyle,
            DEFAULT_FLAGS
        )

        // Indices below follow the order of checkoutTimeViewStyleable.
        if (array.hasValue(0)) {
            array.requireAttribute(0)
            // The 0 default is never returned here, because hasValue has already confirmed that
            // index 0 is set.
            val appearance =
                array.getResourceId(0, DEFAULT_FLAGS)

            // The time and delivery point views get the same appearance, so they stay styled
            // alike.
            timeView.setTextAppearance(appearance)
            deliveryPointView?.setTextAppearance(appearance)
        }

        // The color is set after the appearance, so it overrides any text color that the
        // appearance defines.
        if (array.hasValue(1)) {
            val color: ColorStateList = array.getColorStates(1)
            timeView.setTextColor(color)
            deliveryPointView?.setTextColor(color)
        }

        // Indices 2 and 3 style only the label and are not read when the layout has no label view.
        labelView?.apply {
            if (array.hasValue(2)) {
                array.requireAttribute(2)
                val appearance = array.getResourceId(
                    2,
                    DEFAULT_FLAGS
                )
                setTextAppearance(appearance)
            }
            if (array.hasValue(3)) {
                val color =
                    array.getColorStates(3)
                setTextColor(color)
            }
        }

        // Recycled only after every index has been read, since a TypedArray must not be used after
        // recycle.
        array.recycle()

        // Both change buttons send the same event.
        changeButton?.onClick { send(ScreenEvent.EmptyScreenEvent) }
        changeTimeSlotButton?.onClick { send(ScreenEvent.EmptyScreenEvent) }

        tableRefInput?.apply {
            addTextWatcher(TextInputLayoutErrorClearer(this))
            setEndIconVisible(false)
        }

        tableRefEdit?.apply {
            // The touch listener and the text watcher both receive this widget, so their events go
            // out through the same sink.
            setOnTouchListener(DrawableTouchListener(this, this@CheckoutTimeViewImpl, 0))
            addTextChangedListener(TimeTextWatcher(this@CheckoutTimeViewImpl))
        }
    }

    /**
     * Each state except loading sets the visibility of every optional child, so switching between
     * these states leaves no view from the previous state showing. Loading only updates the title
     * and covers the time view with a shimmer.
     */
    override fun render(state: ScreenState) {
        when (state) {
            is ScreenState.SimpleScreenState -> {
                labelView?.setVisibilityOr(View.GONE, state.isAsap)
                timeView.text = state.formattedTime
                titleView?.text = state.title
                // Passing INVISIBLE rather than GONE keeps the change button's space in the layout
                // when it is hidden.
                changeButton?.setVisibilityOr(View.INVISIBLE, state.canChange)

                orderByTimeView?.setGone()
                deliveryPointView?.setGone()
                changeTimeSlotButton?.setGone()
                tableReferenceLayout?.setGone()

                shimmer?.hide()
                shimmer = null
                setVisible()
            }
            is ScreenState.TimeSlotScreenState -> {
                labelView?.setGone()
                timeView.text = state.formattedTime
                titleView?.text = state.title
                val lastOrderTime = state.formattedLastOrderTime
                orderByTimeView?.text = lastOrderTime
                orderByTimeView?.setVisibilityOr(View.GONE, lastOrderTime != null)

                val deliveryPoint = state.deliveryPoint
                deliveryPointView?.text = deliveryPoint
                deliveryPointView?.setVisibilityOr(View.GONE, deliveryPoint != null)

                // Only one change control applies: the plain change button when there is no
                // delivery point, and the time slot button when there is one.
                changeButton?.setVisibilityOr(View.GONE, deliveryPoint == null)
                changeTimeSlotButton?.setVisibilityOr(View.GONE, deliveryPoint != null)

                tableReferenceLayout?.setGone()

                shimmer?.hide()
                shimmer = null
                setVisible()
            }
            is ScreenState.QuickOrderScreenState -> {
                labelView?.setGone()
                timeView.text = state.message
                titleView?.text = state.title
                changeButton?.setGone()
                orderByTimeView?.setGone()
                deliveryPointView?.setGone()
                changeTimeSlotButton?.setGone()

                shimmer?.hide()
                shimmer = null

                tableReferenceLayout?.setVisibilityOr(
                    View.GONE,
                    state.isQuickOrdersRequireCheckIn
                )

                // A null hint leaves the previous hint in place instead of clearing it.
                val tableFieldHint = state.tableFieldHint
                if (tableFieldHint != null) {
                    tableRefInput?.hint = tableFieldHint
                }

                tableRefEdit?.setTextIfChanged(state.tableReference)
                // Clears the field's compound drawables when QR check-in is not required and
                // puts them back when it is.
                if (!state.isRequireCheckInByQrCode) {
                    // The drawables are saved only once. Otherwise a second non-QR render, seeing
                    // the already cleared field, would replace the saved set with nulls.
                    if (tableRefDrawables == null) {
                        tableRefDrawables = tableRefEdit?.compoundDrawables
                    }
                    tableRefEdit?.setCompoundDrawables(null, null, null, null)
                } else {
                    // Puts back the left, top, right and bottom drawables. If nothing was saved
                    // yet, the field keeps the drawables it has.
                    tableRefDrawables?.let {
                        tableRefEdit?.setCompoundDrawables(it[0], it[1], it[2], it[3])
                    }
                }

                setVisible()
            }
            is ScreenState.LoadingScreenState -> {
                titleView?.text = state.title
                setVisible()
                // The skeleton is built only while none exists, so repeated loading renders do not
                // stack shimmers over the time view.
                if (shimmer == null) {
                    val shimmerBuilder = ViewSkeletonScreen.Builder(timeView)
                    shimmerBuilder.load(R.layout.view_checkout_time_skeleton)
                    shimmerBuilder.duration(1500)
                    shimmerBuilder.angle(0)
                    shimmerBuilder.color(R.color.shimmer_color)
                    shimmer = ViewSkeletonScreen(shimmerBuilder).apply { show() }
                }
            }
            // Hides the whole widget; any later state other than loading also hides the shimmer
            // and makes the widget visible again.
            ScreenState.EmptyScreenState -> {
                shimmer?.hide()
                shimmer = null
                setGone()
            }
        }
    }

    /**
     * This is the only way to receive the events from the change buttons and the table field
     * listeners.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<ScreenEvent>) {
        events.observe(owner, observer)
    }

    companion object {
        /**
         * Used as the defStyleRes in both the constructor and obtainStyledAttributes, and as the
         * getResourceId fallback.
         */
        const val DEFAULT_FLAGS = 0
    }
}
