/*
 * Shows a bottom sheet whose content is a PermissionView built from a required Params argument,
 * and reports the outcome through ActionListener. onCreateDialog pins the sheet open.
 * onViewCreated reads "arg_params" and the optional button-title overrides into a ViewState, and
 * the view's observe callback dismisses the sheet and calls onConfirmed. Cancellation goes through
 * onCancel, which falls back to AppHelpers.findListener when the listener field is unset.
 */
package com.lorlalin.shared.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.permissions.PermissionView
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import kotlinx.coroutines.channels.AppHelpers
import kotlinx.parcelize.Parcelize

class BottomSheetWithCommonAnimationDialog : BaseBottomSheetDialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set by the caller; both onCancel and the confirm callback read it.
     */
    var listener: ActionListener? = null

    /**
     * Dummy method, since child view model is not required, dialog is managed just via received parameters
     */
    override val viewModel: BaseViewModel<*, *, *>? get() {
        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog)
                .behavior
                .apply {
                    // The sheet opens fully expanded, and dragging and hiding are turned off, so
                    // the user cannot swipe it down or collapse it.
                    this?.setState(BottomSheetBehavior.STATE_EXPANDED)
                    this?.isDraggable = false
                    this?.isHideable = false
                }
        }
    }

    /**
     * If the listener field is unset, the result of AppHelpers.findListener is used instead. If both are null, the
     * cancel goes unreported.
     */
    override fun onCancel(dialog: DialogInterface) {
        val listener = listener ?: AppHelpers.findListener(this, ActionListener::class.java)

        listener?.onCancelled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bottom_sheet_with_animation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the inflated view is not a PermissionView, the cast yields null and both render and
        // observe are skipped.
        val permissionView = view.findViewById<View>(R.id.view_permission) as? PermissionView
        // Missing Params fail here with an exception, before anything is rendered.
        val params = arguments?.getParcelable<Params>("arg_params")
            ?: throw IllegalArgumentException("params argument required")

        // Separate string arguments, when present, override the button titles from Params;
        // otherwise the Params values, which may be null, are used.
        permissionView?.render(
            PermissionView.ViewState(
                imageResId = params.graphicResourceId,
                imageResType = params.graphicResourceType,
                title = params.title,
                msg = params.message,
                btnPositiveTitle = arguments?.getString("arg btn_positive_title") ?: params.positiveButton,
                btnNegativeTitle = arguments?.getString("arg btn_negative_title") ?: params.negativeButton,
                isHideNegative = params.isHideNegative,
            ),
        )

        // Dismisses first, then reports confirmation to the listener field.
        permissionView?.observe(viewLifecycleOwner) {
            dismiss()
            listener?.onConfirmed()
        }
    }

    /**
     * onConfirmed follows the permission view's action, and onCancelled follows a cancel of the
     * dialog.
     */
    interface ActionListener {
        fun onConfirmed()
        fun onCancelled()
    }

    /**
     * Travels in the "arg_params" bundle entry; Parcelize generates the Parcelable code.
     */
    @Parcelize
    data class Params(
        val title: String,
        val message: String,
        val graphicResourceType: GraphicResourceView.GraphicResourceType,
        val graphicResourceId: Int,
        val positiveButton: String?,
        val negativeButton: String?,
        val isHideNegative: Boolean,
    ) : Parcelable
}
