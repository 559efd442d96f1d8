/*
 * Hosts the card-number input screen. It inflates the layout, binds the controller to the embedded
 * input view and answers the controller's scan request by checking camera permission and starting
 * a barcode scan. The scan comes back through onActivityResult, and the number is pushed into the
 * controller as scanned input, which the controller turns into a store event. Permission results
 * are passed on to permissionManager, so the callbacks given when the permission was requested can
 * run. Injection in onCreate must happen before any scan request, because permissionManager is
 * lateinit.
 */
package com.lorlalin.shared.features.registration.loyalty.input

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.loyalty.LoyaltyViewModel
import com.lorlalin.shared.features.scan.ScanActivity
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.activityViewModelDelegate
import javax.inject.Inject
import app.wiring.SharedApplication
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lorlalin.shared.features.registration.loyalty.inject
import com.lorlalin.shared.features.registration.loyalty.loyaltyViewModel

class InputCardNumberFragment: BaseFragment() {

    override val viewModel: LoyaltyViewModel by activityViewModelDelegate {
        viewModelFactory { initializer { SharedApplication.INSTANCE.appComponent.loyaltyViewModel() } }
    }

    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Lazy, so the controller is first built in onViewCreated once viewModel can be resolved. The
     * same instance is bound again if the fragment's view is recreated.
     */
    private val controller: InputCardNumberController by lazy {
        InputCardNumberController.Impl(viewModel)
    }

    private var inputView: InputCardNumberContract? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_add_loyalty_input_existing,
                    container, false)
                    .also {
                        // as? leaves inputView null when the found view does not implement
                        // InputCardNumberContract, and bind then skips rendering and actions
                        // instead of failing.
                        inputView = it.findViewById<View>(R.id.view_input_card_number_view) as? InputCardNumberContract
                    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        controller.bind(
            inputView,
            this,
            outputHandler = object : InputCardNumberController.OutputHandler {
                // Bound method reference that sends every controller Output to handleOutput on
                // this fragment.
                override val outputHandler = this@InputCardNumberFragment::handleOutput
            })
    }

    private fun handleOutput(output: InputCardNumberController.Output) = when (output) {
        InputCardNumberController.Output.ScanCardRequested -> checkCameraPermissionAndScanCard()
    }

    private fun checkCameraPermissionAndScanCard() {
        context?.let { context ->
            val cameraPermission = arrayOf(Manifest.permission.CAMERA)

            if (permissionManager.hasPermissions(context, cameraPermission)) {
                launchCardScanner()
            } else {
                // These lambdas run later, when the result reaches permissionManager through
                // onRequestPermissionsResult. Granting starts the scanner, and denying shows a
                // warning dialog.
                permissionManager.requestPermissionsFromFragment(cameraPermission, this@InputCardNumberFragment, 12232,
                    onAllowAction = {
                        launchCardScanner()
                    },
                    onDenyAction = {
                        showMessageDialog(IconType.WARNING, getString(R.string.mgn_add_credit_card_error_camera_permission_denied),
                            getString(R.string.mgn_label_ok), null)
                    })
            }
        }
    }

    fun launchCardScanner() {
        activity?.let { activity ->
            val integrator = com.google.zxing.integration.android.IntentIntegrator(activity)
            integrator.setCaptureActivity(ScanActivity::class.java)
            // Adds the scan title as an extra under this key, next to the extras the integrator
            // puts on the intent.
            val intent: Intent =
                integrator.createScanIntent()
                    .putExtra("com.lorlalin.shared.CUSTOM_QR_MESSAGE_KEY", getString(R.string.mgn_title_scan_card))

            startActivityForResult(intent, com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only resultCode is checked, so a cancelled scan or a null intent does nothing. A scan
        // with null contents is passed on as an empty string.
        when (resultCode) {
            Activity.RESULT_OK -> data?.let {
                val contents = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(resultCode, it).contents

                controller.input(InputCardNumberController.Input.OnCardNumberScannedInput(contents ?: ""))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // permissionManager holds the callbacks from requestPermissionsFromFragment, so without
        // this call neither of them would run.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
