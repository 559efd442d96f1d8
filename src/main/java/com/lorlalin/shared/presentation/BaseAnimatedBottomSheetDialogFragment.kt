/*
 * Base for bottom sheet dialogs that peek at 60% of screen height and report sheet movement to
 * subclasses. onViewCreated sets the peek height and adds a behavior callback. That callback turns
 * state changes into onFullyExpandedChanged and onHidden calls and routes slide events to
 * slideContent. onViewCreated also adds two global layout listeners. slideContent moves the bottom
 * layout so it follows the sheet's edge while dragging. It depends on the view holder, so
 * onViewCreated must run first.
 */
package com.lorlalin.shared.presentation

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.signup.childs.SignUpInteropHelpers

abstract class BaseAnimatedBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        /**
         * Starting value of the callback's last-reported state; the first expanded or collapsed
         * event is reported whenever it differs from this value.
         */
        const val INITIAL_STATE = 0
    }

    abstract fun onHidden()

    abstract fun onSlideProgress(offset: Float)

    abstract fun onFullyExpandedChanged(expanded: Boolean)

    private class ViewHolder(val root: View) {
        // Each view is found on first access and is null if the layout has no view with that id.
        val contentLayout: Lazy<android.view.View?> = lazy {
            root.findViewById<View>(R.id.dialog_content_layout)
        }
        val headerLayout: Lazy<android.view.View?> = lazy {
            root.findViewById<View>(R.id.dialog_header_layout)
        }
        val bottomLayout: Lazy<android.view.View?> = lazy {
            root.findViewById<View>(R.id.dialog_bottom_layout)
        }
    }

    /**
     * Set in onViewCreated; reading it before then, as slideContent does, throws.
     */
    private lateinit var viewHolder: ViewHolder

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewHolder = ViewHolder(view)
        this.viewHolder = viewHolder

        val sheetDialog = (dialog as BottomSheetDialog)
        val designBottomSheet =
            sheetDialog.findViewById<android.widget.FrameLayout>(R.id.design_bottom_sheet)
        val behavior = sheetDialog.behavior
        val heightPixels = resources.displayMetrics.heightPixels
        // A 2000 px tall screen gives a peek height of 1200 px.
        val desiredHeight = (heightPixels * 0.60f).toInt()

        behavior.peekHeight = desiredHeight

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            private var state: Int = INITIAL_STATE

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Repeated events for the same state are skipped, so each hook fires once
                        // per transition into that state.
                        if (state != BottomSheetBehavior.STATE_EXPANDED) {
                            // Fully expanded means the root view is exactly screen height; a 1800
                            // px view on a 2000 px screen reports false.
                            val isFullyExpanded = heightPixels == view.measuredHeight
                            onFullyExpandedChanged(isFullyExpanded)
                            state = newState
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        if (state != BottomSheetBehavior.STATE_COLLAPSED) {
                            // Reaching the collapsed (peek) state is reported through onHidden.
                            this@BaseAnimatedBottomSheetDialogFragment.onHidden()
                            state = newState
                        }
                    }
                    else -> Unit
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The third argument is the behavior's peek height in pixels.
                slideContent(bottomSheet, slideOffset, behavior.peekHeight)
            }
        })

        viewHolder.contentLayout.value?.apply {
            viewTreeObserver?.addOnGlobalLayoutListener(
                AnimatedSheetLayoutListener(
                    designBottomSheet,
                    desiredHeight,
                    this@BaseAnimatedBottomSheetDialogFragment,
                    heightPixels
                )
            )
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(
            BottomSheetStateListener(
                desiredHeight,
                designBottomSheet,
                behavior,
                this
            )
        )
    }

    /**
     * Here state receives the peek height. When the peek is taller than the sheet, the bottom
     * layout's top goes to sheet height × (1 + slideOffset) minus its own height. For example, a
     * 1000 px sheet with offset -0.5 puts it at 500 px minus its height. Otherwise the position
     * comes from SignUpInteropHelpers.mapRange on the sheet height, peek height and offset, less
     * the view height.
     */
    fun slideContent(parent: View, slideOffset: Float, state: Int) {
        val bottomSheetHeight = parent.height
        viewHolder.bottomLayout.value?.apply {
            val targetY = if (state > bottomSheetHeight) {
                (bottomSheetHeight * (1 + slideOffset)) - height
            } else {
                val anchoredValue = SignUpInteropHelpers.mapRange(
                    bottomSheetHeight.toFloat(),
                    state.toFloat(),
                    slideOffset,
                    state.toFloat()
                )

                anchoredValue - height
            }
            // The zero duration makes the move immediate, so the view keeps pace with each slide
            // event.
            animate()
                .y(targetY)
                .setDuration(0L)
                .start()
        }
    }
}
