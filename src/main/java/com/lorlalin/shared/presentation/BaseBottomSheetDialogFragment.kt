package com.lorlalin.shared.presentation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorlalin.maegansdk.data.PrepareSdkFlowData
import com.lorlalin.orderon.R
import androidx.lifecycle.Observer
import com.lorlalin.shared.navigation.FragmentNavigator
import com.lorlalin.shared.navigation.MutableNavigator
import com.lorlalin.shared.navigation.NavigationDelegate
import com.lorlalin.shared.navigation.NavigationHost
import com.lorlalin.shared.navigation.Navigator
import com.lorlalin.shared.navigation.findRouter
import com.lorlalin.shared.presentation.widget.IconType
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Every BaseView call is passed to the hosting activity only when that activity implements
 * BaseView. Otherwise the call is silently dropped.
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), BaseView, NavigationHost {
    /**
     * Built on first use without synchronization, so read it only from the main thread.
     */
    private val routerNavigator by lazy(LazyThreadSafetyMode.NONE) { Navigator(javaClass.simpleName, findRouter()) }
    private val navigationDelegate by lazy(LazyThreadSafetyMode.NONE) { FragmentNavigator(this) }

    companion object {
        @JvmStatic
        fun expandSheetToContent(
            fragment: BaseBottomSheetDialogFragment,
            layout: FrameLayout,
            behavior: BottomSheetBehavior<*>
        ) {
            // If the sheet is not attached to a ViewGroup, nothing changes and the sheet keeps its
            // current height and state.
            val parent = layout.parent as? ViewGroup
            parent?.let {
                // calculate the height needed to match parent and set bottom sheet to that height
                val parentHeight = parent.measuredHeight
                behavior.setPeekHeight(parentHeight, false)

                //change sheet height as well
                val lp = layout.layoutParams as ViewGroup.LayoutParams
                // The sheet view itself is also resized to the parent height, so its content fills
                // the expanded sheet.
                lp.height = parentHeight
                layout.layoutParams = lp
                behavior.isHideable = false
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    override fun showToast(text: String?) {
        if (text != null) {
            (activity as? BaseView)?.showToast(text)
        }
    }

    override fun showMessageDialog(
        icon: IconType,
        message: String,
        infoTitle: String?,
        callback: (() -> Unit)?
    ) {
        (activity as? BaseView)?.showMessageDialog(icon, message, infoTitle, callback)
    }

    override fun getPrepareSdkFlowData(): PrepareSdkFlowData? {
        return (activity as? BaseView)?.getPrepareSdkFlowData()
    }

    override fun sendSdkEvent(event: KeyboardVisibilityEventListener?) {
        (activity as? BaseView)?.sendSdkEvent(event)
    }

    override fun showNoInternetDialog() {
        (activity as? BaseView)?.showNoInternetDialog()
    }

    override fun showToastResource(textResId: Int) {
        (activity as? BaseView)?.showToastResource(textResId)
    }

    override fun handleEffect(baseEffect: BaseViewModel.ViewEffect) {
        (activity as? BaseView)?.handleEffect(baseEffect)
    }

    override fun hideKeyboard() {
        (activity as? BaseView)?.hideKeyboard()
    }

    override fun showLoading() {
        (activity as? BaseView)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? BaseView)?.hideLoading()
    }

    lateinit var bsbDialog: BottomSheetDialog
    var bottomSheetLayout: FrameLayout? = null
    lateinit var bsBehavior: BottomSheetBehavior<*>
    var keepExpanded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null viewModel, no one-shot events are observed. The observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel?.oneShotEvents?.observe(viewLifecycleOwner, Observer { handleEffect(it) })
        // Throws ClassCastException unless the dialog is a BottomSheetDialog. bsbDialog and
        // bsBehavior are unset until this runs, and reading them earlier throws.
        bsbDialog = dialog as BottomSheetDialog
        // Stays null if the dialog has no view with this id. Code that uses it must handle null.
        bottomSheetLayout = bsbDialog.findViewById(R.id.design_bottom_sheet)
        bsBehavior = bsbDialog.behavior
        bsBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // some implementation required
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // keepExpanded is read on each state change, so a later attachLayoutListener call
                // affects drags from then on.
                if (keepExpanded) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        // we do not want the user to be able to collapse the bottom sheet with the swipe gesture
                        bsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
                }
            }
        })
    }

    /**
     * - if the dynamic bottom sheet of this fragment needs to be modified based on the content of the sheet, this method
     * can be used to set a global layout listener on the root view that fires when the content height as been calculated.
     * Modify the height of the bottom sheet based if needed.
     * - @param rootView = view that will contain the root content view for this bottom sheet. This is the content that will
     *  determine the height of the sheet
     *  - @param keepExpanded = disallow the user to collapse the sheet with the swipe gesture.
     */
    fun attachLayoutListener(
        rootView: View,
        backgroundRes: Int?,
        keepExpanded: Boolean,
        animate: Boolean,
    ) {
        // Stored before the listener is added, so the drag callback already sees the new value
        // when the first layout pass fires.
        this.keepExpanded = keepExpanded
        rootView.viewTreeObserver.addOnGlobalLayoutListener(BottomSheetLayoutListener(backgroundRes, this, animate))
    }

    /**
     * - Sets the bottom sheet to the expanded state once its parent is a view group.
     */
    fun expandBottomSheet() {
        // Does nothing when the sheet view is null or has no ViewGroup parent.
        val parent = bottomSheetLayout?.parent as? ViewGroup
        parent?.let {
            val parentHeight = parent.measuredHeight
            bottomSheetLayout?.let {
                val bottomSheetBehavior = BottomSheetBehavior.from(it)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    /**
     * A one-shot listener that adjusts the sheet after the first layout change of the view it is
     * attached to.
     */
    class BottomSheetLayoutChangeListener(
        private val animate: Boolean,
        private val fragment: BaseBottomSheetDialogFragment,
        private val layout: FrameLayout,
        private val behavior: BottomSheetBehavior<*>
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removed first, so the layout changes made below do not call this listener again.
            v.removeOnLayoutChangeListener(this)

            if (animate) {
                expandSheetToContent(fragment, layout, behavior)
            } else {
                behavior.setPeekHeight(0, false)
                // Asks for a new layout pass so the behavior change is applied to the view.
                v.requestLayout()
            }
        }
    }

    override val router: MutableNavigator
        get() = routerNavigator

    override val navigator: NavigationDelegate
        get() = navigationDelegate
}
