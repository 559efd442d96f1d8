/*
 * Hosts the camera permission screen for scan-and-earn. It renders a PermissionView with title and
 * message built around the app name, and binds it through a PermissionController. The controller
 * shares this fragment's activity-scoped view model. When the controller asks for the permission,
 * the fragment runs the request through the injected PermissionManager. Its two callbacks feed
 * Request or Denied back into the controller. Dismissing shows an info dialog instead.
 */
package com.lorlalin.shared.features.scan_and_earn.permission

import com.lorlalin.shared.features.scan_and_earn.inject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.permissions.PermissionView
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import javax.inject.Inject
import app.wiring.SharedApplication

internal class PermissionFragment : BaseFragment() {

    override val viewModel: ScanAndEarnViewModel by activityViewModels { PermissionViewModelFactory() }

    /**
     * Filled by the inject call in onCreate, so it must not be touched before that runs.
     */
    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Created on first use in onCreateView, after viewModel can be resolved; the listener forwards
     * every output to listOutput.
     */
    private val controller: PermissionController by lazy {
        PermissionController.Impl( object : PermissionController.Listener {
            override val onOutputChange: (PermissionController.Output) -> Unit = this@PermissionFragment::listOutput
        }, viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_permission, container, false).apply {
            val toolbar = findViewById<ToolbarSimple>(R.id.toolbar)
            val permissionView = findViewById<View>(R.id.view_permission)?.let {
                it as? PermissionView
            }?.apply {
                // Both texts are format strings whose placeholder receives the app name.
                val title = String.format(getString(R.string.mgn_format_allow_app_to_use_your_camera), getString(R.string.mgn_app_name))
                val msg = String.format(getString(R.string.mgn_format_allow_camera_msg), getString(R.string.mgn_app_name))
                render(PermissionView.ViewState(
                    imageResType = GraphicResourceView.GraphicResourceType.CAMERA, title = title, msg = msg
                ))
            }
            // Using viewLifecycleOwner means the controller's observers detach when this view is
            // destroyed and are re-registered on the next onCreateView.
            controller.bind(toolbar, permissionView, this@PermissionFragment.viewLifecycleOwner)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets the permission manager run the callbacks given in listOutput.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * For OnRequestPermission, the first callback sends Request and the second sends Denied back
     * into the controller, which passes them on to the view model. For Dismissed, an info dialog
     * with the camera-deny message and an OK button is shown. Other outputs do nothing.
     */
    private fun listOutput(p0: PermissionController.Output) {
        if(p0 is PermissionController.Output.OnRequestPermission) {
            // 24 is the request code for this permission request
            permissionManager.requestPermissionsFromFragment(arrayOf(p0.permission),
                this, 24, {
                    controller.input(PermissionController.Input.Request)
                }, {
                    controller.input(PermissionController.Input.Denied)
                })
        } else if(p0 == PermissionController.Output.Dismissed) {
            showMessageDialog(IconType.INFO, this.getString(R.string.mgn_dine_in_camera_permission_deny_message)
                , getString(R.string.mgn_label_ok), null)
        }
    }
}
