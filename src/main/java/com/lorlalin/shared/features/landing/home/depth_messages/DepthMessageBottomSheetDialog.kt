/*
 * Shows a list of depth messages in a bottom sheet. onCreateView reads the list from the fragment
 * arguments, hands it to the embedded DepthMessagesView, and dismisses the sheet when that view
 * reports a close or the expand icon is tapped. After dismissal, a DismissListener looked up
 * through AppHelpers is notified if one is found.
 */
package com.lorlalin.shared.features.landing.home.depth_messages

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.setOnClickAction

class DepthMessageBottomSheetDialog : BaseBottomSheetDialogFragment() {

    fun show(manager: FragmentManager) {
        // Any fragment already under TAG is dismissed before show runs, so repeated calls keep one
        // sheet. The cast throws if a non-DialogFragment holds that tag.
        manager.findFragmentByTag(TAG)?.let {
            (it as DialogFragment).dismiss()
        }
        show(manager, TAG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_depth_messages, container, false)

        // Reads the messages stored under ARG_DEPTH_MESSAGES, so the arguments must be set before
        // the view is created.
        val messages = arguments?.getParcelableArrayList<DepthMessage>(ARG_DEPTH_MESSAGES)
        // A missing or empty list throws IllegalArgumentException here, so the sheet is never
        // shown without content.
        require(!messages.isNullOrEmpty()) { "DepthMessage list cannot be null or empty" }

        view.findViewById<View>(R.id.ic_expand)?.setOnClickAction {
            dismiss()
        }

        view.findViewById<View>(R.id.view_depth_messages)?.let {
            // Rendering and close events are wired only when the inflated view implements
            // DepthMessagesView; otherwise the bare layout shows and only the expand icon closes
            // it.
            if (it is DepthMessagesView) {
                it.render(DepthMessagesView.ViewState(messages))
                it.setOutputListener { event ->
                    when (event) {
                        is DepthMessagesView.Event.CloseClicked -> dismiss()
                    }
                }
            }
        }

        attachLayoutListener(view, null, true, false)
        return view
    }

    /**
     * No view model backs this sheet; all content comes from the arguments.
     */
    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs before the listener is told; when no listener is found, nothing
        // more happens.
        super.onDismiss(dialog)
        val dismissListener =
            kotlinx.coroutines.channels.AppHelpers.findListener(this, DismissListener::class.java)
        dismissListener?.onDismiss()
    }

    private companion object {
        /**
         * TAG identifies the single sheet that show replaces on each call.
         */
        private const val TAG = "DepthMessageBottomSheetDialog_Tag"
        private const val ARG_DEPTH_MESSAGES = "arg_depth_messages"
    }
}
