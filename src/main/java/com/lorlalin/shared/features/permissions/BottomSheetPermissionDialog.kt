/*
 * Shows a bottom sheet that explains a permission request, then routes the user's choice to a
 * PermissionCallback. onViewCreated must find Params with at least one permission in the
 * arguments, or it throws. It renders a PermissionView and observes its actions. Allow hands the
 * request to the injected PermissionManager, which gets a grant and a deny callback. Deny reports
 * at once. Every outcome goes to the callback that getListener returns, and grant and deny also
 * dismiss the sheet.
 */
package com.lorlalin.shared.features.permissions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.wiring.SharedApplication
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.PermissionManager
import javax.inject.Inject
import androidx.lifecycle.Observer
import kotlinx.coroutines.channels.AppHelpers

class BottomSheetPermissionDialog : BaseBottomSheetDialogFragment(),
    PermissionDialog {

    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * This is assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var permissions: Array<String>

    /**
     * This lives only in this instance, so getListener falls back to a lookup when it is null.
     */
    internal var listener: PermissionDialog.PermissionCallback? = null

    override fun setListener(listener: PermissionDialog.PermissionCallback) {
        this.listener = listener
    }

    override fun show(fm: FragmentManager) {
        show(fm, "PermissionDialogImplTag")
    }

    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling reports onCancelled but does not call dismiss here.
        getListener()?.onCancelled(permissions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, before handleAction or onRequestPermissionsResult can use
        // permissionManager.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val bottomSheetDialog = dialog as BottomSheetDialog

        // The sheet opens fully expanded and can't be dragged or hidden, so it closes only through
        // its buttons, cancellation or dismiss.
        bottomSheetDialog.behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        bottomSheetDialog.behavior?.isHideable = false

        bottomSheetDialog.behavior?.isDraggable = false

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_permission, container, false)

        // The root must be focusable and focused to receive the key events handled by
        // PermissionDialogKeyListener.
        root.isFocusableInTouchMode = true
        root.requestFocus()
        root.setOnKeyListener(PermissionDialogKeyListener(this))

        return root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The system result is forwarded to permissionManager, which holds the grant and deny
        // callbacks registered in handleAction.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val permissionView = view.findViewById<View>(R.id.view_permission) as? PermissionView
        val params = arguments?.getParcelable<PermissionDialog.Params>(PermissionDialog.ARG_PARAMS)
            ?: throw IllegalArgumentException("params argument required")
        permissions = params.permissions
        // The empty check comes after the assignment, and it is the guarantee that
        // permissions.first() in the deny path has an element.
        if (params.permissions.isEmpty()) throw IllegalArgumentException("invalid requested Permissions")

        // Button titles given as separate arguments win over the Params fields, so an
        // ARG_BTN_POSITIVE_TITLE of "OK" replaces params.positiveButton.
        permissionView?.render(
            PermissionView.ViewState(
                imageResId = params.graphicResourceId,
                imageResType = params.graphicResourceType,
                title = params.title,
                msg = params.message,
                btnPositiveTitle = arguments?.getString(PermissionDialog.ARG_BTN_POSITIVE_TITLE)
                    ?: params.positiveButton,
                btnNegativeTitle = arguments?.getString(PermissionDialog.ARG_BTN_NEGATIVE_TITLE)
                    ?: params.negativeButton,
                isHideNegative = params.isHideNegative
            )
        )

        // The observer is tied to the view lifecycle, so it stops receiving actions once the view
        // is destroyed.
        permissionView?.observe(viewLifecycleOwner, Observer { handleAction(it) })
    }

    private fun handleAction(action: PermissionView.Action) {
        when (action) {
            PermissionView.Action.Allow -> {
                // On deny, doNotAskAgain looks only at the first permission: if the system would
                // show no rationale for it, doNotAskAgain is true.
                permissionManager.requestPermissionsFromFragment(permissions, this, REQUEST_CODE,
                    onAllowAction = {
                        getListener()?.onGranted(permissions)
                        dismiss()
                    },
                    onDenyAction = {
                        val doNotAskAgain = !shouldShowRequestPermissionRationale(permissions.first())
                        getListener()?.onDenied(permissions, doNotAskAgain)
                        dismiss()
                    })
            }

            // The in-sheet Deny button never asks the system, so doNotAskAgain is always false
            // here.
            PermissionView.Action.Deny -> {
                getListener()?.onDenied(permissions, false)
                dismiss()
            }
        }
    }

    /**
     * An explicit listener wins. Otherwise AppHelpers.findListener looks one up, and a null
     * result drops the outcome.
     */
    fun getListener(): PermissionDialog.PermissionCallback? {
        return listener
            ?: AppHelpers.findListener(this, PermissionDialog.PermissionCallback::class.java)
    }

    companion object {
        private const val REQUEST_CODE = 24;
    }

}
