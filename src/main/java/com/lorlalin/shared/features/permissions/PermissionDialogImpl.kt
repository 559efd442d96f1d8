/*
 * Shows a dialog that asks the user for runtime permissions, with the prompt drawn by a
 * PermissionView found in the inflated layout. onCreate injects permissionManager and sets the
 * frameless style. onCreateView then reads the Params argument, stores the permissions, renders
 * them and subscribes to the view's actions. Allow hands the request to permissionManager, and
 * onRequestPermissionsResult passes the system's answer back to it so its grant or denial callback
 * runs. Deny and the back key report to the listener directly, and a listener set through
 * setListener wins over one found by lookup.
 */
package com.lorlalin.shared.features.permissions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.PermissionManager
import javax.inject.Inject
import kotlinx.coroutines.channels.AppHelpers
import theme.dialogTheme
import app.wiring.SharedApplication

class PermissionDialogImpl : BaseDialogFragment(), PermissionDialog {

    companion object {
        /**
         * Takes the dialog as a parameter because it lives in the companion; it reads
         * dialog.permissions, which is only assigned in onCreateView, before the observer is
         * attached.
         */
        private fun handleAction(dialog: PermissionDialogImpl, action: PermissionView.Action) {
            when (action) {
                // The grant and denial callbacks report the same permissions; as in the bottom sheet,
                // no rationale after the denial marks "don't ask again", judged on the first permission.
                PermissionView.Action.Allow ->  dialog.permissionManager.requestPermissionsFromFragment(
                    dialog.permissions,
                    dialog,
                    24,
                    { dialog.getListener()?.onGranted(dialog.permissions) },
                    { dialog.getListener()?.onDenied(dialog.permissions, !dialog.shouldShowRequestPermissionRationale(dialog.permissions.first())) }
                )
                // No system prompt was shown, so "don't ask again" is reported as false.
                PermissionView.Action.Deny -> dialog.getListener()?.onDenied(dialog.permissions, false)
            }
        }
    }

    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Assigned only in onCreateView; handleAction and the back-key handler both depend on that
     * having run.
     */
    lateinit var permissions: Array<String>

    private var listener: PermissionDialog.PermissionCallback? = null

    override fun setListener(callback: PermissionDialog.PermissionCallback) {
        this.listener = callback
    }

    // Falls back to a callback found from the fragment's hosts
    fun getListener(): PermissionDialog.PermissionCallback? =
        listener
            ?: AppHelpers.findListener(
                this,
                PermissionDialog.PermissionCallback::class.java
            )

    override fun show(manager: FragmentManager) {
        show(manager, "PermissionDialogImplTag")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the theme set by setStyle in onCreate, and reports a cancel before dismissing on
        // back, which a plain Dialog would not do.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                getListener()?.onCancelled(permissions)
                dismiss()
            }
        }
    }

    /**
     * No view model backs this dialog; state goes straight to the PermissionView.
     */
    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any use of permissionManager, and onCreate runs before the
        // view is built.
        SharedApplication.INSTANCE.appComponent.inject(this)
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        // If the view is not a PermissionView, the cast gives null, so render and observe are
        // skipped and no button reports anything.
        val dialog = view.findViewById<View>(R.id.view_permission) as? PermissionView

        val params = arguments?.getParcelable<PermissionDialog.Params>(
            "arg_params"
        ) ?: throw IllegalArgumentException("params argument required")

        permissions = params.permissions
        // An empty array throws here, which guarantees that first() in handleAction always has an
        // element.
        require(permissions.isNotEmpty()) { "invalid requested Permission" }

        dialog?.render(
            PermissionView.ViewState(
                title = params.title,
                msg = params.message,
                btnPositiveTitle = params.positiveButton,
                btnNegativeTitle = params.negativeButton,
                imageResId = params.graphicResourceId,
                imageResType = params.graphicResourceType
            )
        )
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        dialog?.observe(viewLifecycleOwner, Observer { handleAction(this, it) })

        return view
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards every result; permissionManager matches it against the request code it was
        // given in handleAction.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
