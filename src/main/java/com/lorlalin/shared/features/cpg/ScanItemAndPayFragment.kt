/*
 * Hosts a continuous barcode scanner and shows the scanned item result, a review button and a
 * manual code entry dialog. UI actions go into the controller as ScanItemEvents. The controller
 * sends effects back through ScanItemControllerOutputHolder to scanItemOutput, which turns each
 * one into a UI change. onCreateView must run first: it builds the binding by hand and injects
 * permissionManager, and every later callback uses both. The result view auto-hides through the
 * shared clearResultRunnable, which is posted on itemResult and cancelled there.
 */
package com.lorlalin.shared.features.cpg

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import androidx.viewbinding.ViewBindings.findChildViewById
import com.lorlalin.shared.features.cpg.ScanItemContract.ScanItemEffect as Output
import com.lorlalin.shared.features.cpg.ScanItemContract.ScanItemEvent
import com.lorlalin.shared.features.order.list.MenuItemListFlowData
import com.lorlalin.shared.features.order.list.MenuItemListViewModel
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.viewModelDelegate
import com.lorlalin.shared.util.visible
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import app.wiring.SharedApplication
import com.lorlalin.orderon.databinding.FragmentScanItemAndPayBinding
import app.gesture.SwipeGestureListener
import javax.inject.Inject

/**
 * initialFlowData is used only when the controller is bound in onViewCreated, and dependencies is
 * used only when the controller is built.
 */
class ScanItemAndPayFragment(
    private val initialFlowData: MenuItemListFlowData,
    dependencies: ScanItemContract.RouterDependencies
) : BaseFragment() {

    override val viewModel: MenuItemListViewModel by viewModelDelegate {
        MenuItemViewModelFactory(this)
    }

    /**
     * The controller is created on its first access, which is controller.bind in onViewCreated.
     * That first access also resolves the viewModel delegate. The holder given as its first
     * argument is how its effects reach this fragment.
     */
    val controller: ScanItemContract.ScanItemControllerImpl by lazy {
        ScanItemContract.ScanItemControllerImpl(
            ScanItemControllerOutputHolder(),
            dependencies,
            viewModel
        )
    }

    /**
     * Holds the function responsible for handling the different effects produced by
     * the controller.
     */
    private inner class ScanItemControllerOutputHolder : ScanItemContract.RouterDependencies {
        /**
         * The bound method reference sends every effect emitted through listOutput to
         * scanItemOutput of this fragment instance.
         */
        override val listOutput: (Output) -> Unit =
            this@ScanItemAndPayFragment::scanItemOutput
    }

    /**
     * The binding is assigned only in onCreateView. onPause, onResume and scanItemOutput all read
     * it, so none of them may run before the view exists.
     */
    lateinit var binding: FragmentScanItemAndPayBinding

    /**
     * A single lazily created dialog is reused, which lets the isAdded check in the manual button
     * handler detect an instance that is already showing.
     */
    private val dialogManualCode: BottomSheetManualCodeDialog by lazy {
        BottomSheetManualCodeDialog().apply {
            codeSubmitListener = ManualCodeDialogCallback(this@ScanItemAndPayFragment)
        }
    }

    /**
     * It is filled by the inject call in onCreateView and read when handling
     * CheckPermissionEffect.
     */
    @Inject
    lateinit var permissionManager: PermissionManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view is inflated with a null parent, so the root's XML layout params are not applied
        // here.
        val view = inflater.inflate(R.layout.fragment_scan_item_and_pay, null, false)

        // Binds the required child views; a missing one fails with its resource name.
        var missingId = R.id.btn_enter_manually
        val btnEnterManually = findChildViewById(view, R.id.btn_enter_manually) as Button?
        if (btnEnterManually != null) {
            // missingId is advanced before each lookup, so when a lookup returns null it holds
            // that view's id. For example, if the toolbar is absent, missingId is R.id.toolbar
            // when the exception is built.
            missingId = R.id.btn_review
            val btnReview = findChildViewById(view, R.id.btn_review) as Button?
            if (btnReview != null) {
                missingId = R.id.item_result
                val itemResult = findChildViewById(view, R.id.item_result) as ScannedItemViewImpl?
                if (itemResult != null) {
                    missingId = R.id.toolbar
                    val toolbar = findChildViewById(view, R.id.toolbar) as ToolbarSimple?
                    if (toolbar != null) {
                        missingId = R.id.zxing_barcode_scanner
                        val barcodeScanner =
                            findChildViewById(view, R.id.zxing_barcode_scanner) as DecoratedBarcodeView?
                        if (barcodeScanner != null) {
                            // This is reached only when all five views exist. The root is cast to
                            // ConstraintLayout, so any other root type fails here with a cast
                            // exception.
                            binding = FragmentScanItemAndPayBinding(
                                view as ConstraintLayout,
                                btnEnterManually,
                                btnReview,
                                itemResult,
                                toolbar,
                                barcodeScanner
                            )
                            // Injection happens only on the successful path and before returning,
                            // so permissionManager is ready by the time onViewCreated and the
                            // effects use it.
                            SharedApplication.INSTANCE.appComponent.inject(this)

                            return binding.root
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onPause() {
        super.onPause()
        // Camera decoding stops while the fragment is paused and restarts in onResume.
        binding.barcodeScanner.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeScanner.resume()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Controller
        controller.bind(binding.itemResult, this, initialFlowData)

        viewModel.newScannedItems.observe(viewLifecycleOwner) {
            // An empty list hides the review button and resets the result text to the placeholder.
            // Neither branch changes itemResult visibility, which the timer and the effects
            // control.
            if (it.isEmpty()) {
                binding.btnReview.isGone = true
                binding.itemResult.text =
                    requireContext().getString(R.string.def_placeholder_not_scanned)
            } else {
                binding.btnReview.isVisible = true
            }

        }

        binding.btnReview.setOnClick {
            controller.input(ScanItemEvent.ShowReviewClicked)
        }

        // Swiping up dismisses the scanned item result.
        val swipeGesture = object : SwipeGestureListener(requireContext()) {
            override fun onSwipeUp() {
                // The pending hide is cancelled first, so a previously posted runnable cannot fire
                // again later. Running it directly then hides the result at once.
                binding.itemResult.removeCallbacks(clearResultRunnable)
                clearResultRunnable.run()
            }
        }

        binding.itemResult.setOnTouchListener(swipeGesture)
        binding.itemResult.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })

        // Back navigation finishes the whole host activity rather than popping this fragment.
        binding.toolbar.setNavigationOnClickListener { activity?.finish() }

        binding.btnEnterManually.setOnClickListener {
            /**
             * Prevent displaying the same / multiple instances of the bottom sheet dialog
             * when user presses the button, keeps the button pressed and
             * immediately releases holding.
             */
            if (dialogManualCode.isAdded) return@setOnClickListener
            dialogManualCode.show(parentFragmentManager, "manualCodeDialog")
        }

        /**
         * Barcodes Formats List.
         */
        val formats = listOf(
            BarcodeFormat.QR_CODE,
            BarcodeFormat.UPC_A, BarcodeFormat.EAN_13
        )

        // The decoder is limited to the three listed formats. decodeContinuous keeps reporting
        // every decode to ScanResultListener instead of stopping after the first one, and the
        // status text is cleared.
        with(binding.barcodeScanner) {
            barcodeView.setDecoderFactory(DefaultDecoderFactory(formats))
            decodeContinuous(ScanResultListener(this@ScanItemAndPayFragment))
            setStatusText("")
        }
    }

    /**
     * Each effect from the controller becomes a UI action here. Branches with empty bodies cause
     * no change in this fragment.
     */
    private fun scanItemOutput(output: Output) {
        when (output) {
            Output.Close -> {
                activity?.finish()
            }

            Output.ShowCamera -> {
                val appName = getString(R.string.mgn_app_name)
                // The camera permission dialog gets a callback holding both this fragment and the
                // dialog itself.
                SharedApplication.INSTANCE.dialogFactory.createPermissionDialog(
                    PermissionDialog.Params(
                        title = getString(
                            R.string.mgn_format_allow_app_to_use_your_camera,
                            appName
                        ),
                        message = getString(
                            R.string.mgn_format_label_scan_permission_description,
                            appName
                        ),
                        permissions = arrayOf(Manifest.permission.CAMERA),
                        graphicResourceType = GraphicResourceView.GraphicResourceType.CAMERA,
                        positiveButton = getString(R.string.mgn_btn_title_allow_camera)
                    )
                ).apply {
                    setListener(PermissionDialogCallback(this@ScanItemAndPayFragment, this))
                }.show(childFragmentManager)
            }

            Output.ShowLocation -> {
                val appName = getString(R.string.mgn_app_name)
                // The location permission dialog requests fine location and reports through
                // ScanPermissionCallback.
                SharedApplication.INSTANCE.dialogFactory.createPermissionDialog(
                    PermissionDialog.Params(
                        title = getString(R.string.mgn_beacon_permission_dialog_title),
                        message = getString(
                            R.string.mgn_beacon_permission_dialog_format_description,
                            appName
                        ),
                        permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        graphicResourceType = GraphicResourceView.GraphicResourceType.BEACONS,
                        positiveButton = getString(R.string.mgn_beacon_permission_dialog_btn_allow_title)
                    )
                ).apply {
                    setListener(ScanPermissionCallback(this@ScanItemAndPayFragment, this))
                }.show(childFragmentManager)
            }

            is Output.CheckPermissionEffect -> {
                // The permission check result goes straight back to the controller as a
                // PermissionStatusEvent, answering the request within the same call.
                controller.input(
                    ScanItemEvent.PermissionStatusEvent(
                        output.permission,
                        permissionManager.hasPermissions(requireContext(), arrayOf(output.permission))
                    )
                )
            }

            is Output.NewScannedItemAddedEffect -> {
                binding.itemResult.visible()
                // Removing the pending hide before posting restarts the 7000 ms timer. For
                // example, scans at 0 s and 5 s hide the result at 12 s rather than 7 s.
                binding.itemResult.removeCallbacks(clearResultRunnable)
                binding.itemResult.postDelayed(clearResultRunnable, 7000)
            }

            Output.ShowItemResult -> {
                binding.itemResult.visible()
                binding.itemResult.removeCallbacks(clearResultRunnable)
                // The same restart pattern applies with a shorter 2000 ms display.
                binding.itemResult.postDelayed(clearResultRunnable, 2000)
            }

            Output.ShowSuccess -> {

                // The result is hidden immediately, the pending hide is cancelled so it cannot
                // fire later, and scanning resumes.
                with(binding) {
                    itemResult.gone()
                    itemResult.removeCallbacks(clearResultRunnable)
                    barcodeScanner.resume()
                }
            }

            is Output.Error -> {
                // On error, scanning resumes and the loading indicator is hidden.
                binding.barcodeScanner.resume()
                hideLoading()
            }

            Output.ShowLoading -> {
            }

            Output.NavigateBack, Output.ClearCart -> {
            }

            Output.OpenSettings -> {
            }

            Output.NavigateToCart -> {
            }

            is Output.NavigateToScanAndPayOrderEffect -> {
            }

            Output.ShowTutorial -> {
            }
        }

    }

    /**
     * One shared instance is needed so that removeCallbacks can find and cancel it. It is created
     * with the fragment but reads the binding only when it runs, which is after onCreateView.
     */
    val clearResultRunnable = Runnable {
        binding.itemResult.gone()
    }
}
