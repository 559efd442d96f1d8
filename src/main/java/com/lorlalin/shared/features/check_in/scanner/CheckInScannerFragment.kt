/*
 * Hosts the check-in scanner screen: it inflates the layout, finds the toolbar and scanner view,
 * and binds them through the controller to the activity-scoped view model. Pause and resume
 * callbacks go to the controller, which forwards them to the scanner view.
 */
package com.lorlalin.shared.features.check_in.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.check_in.CheckInViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

class CheckInScannerFragment : BaseFragment() {
  /**
   * Scoped to the activity, so other fragments of that activity that use the same view model class
   * share this instance.
   */
  override val viewModel: CheckInViewModel by activityViewModels { ScannerViewModelFactory() }
  private val controller: CheckInScannerController by lazy { CheckInScannerController.Impl(viewModel) }
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_checkin_scanner, container, false)
    val toolbar = view.findViewById<View>(R.id.toolbar) as? ToolbarSimple
    val viewOrdersScanner = view.findViewById<View>(R.id.view_checkin_scanner) as? CheckInScannerView
    // Binds to the view lifecycle, so the observers end when the view is destroyed.
    controller.bind(toolbar, viewOrdersScanner, viewLifecycleOwner)
    return view
  }
  override fun onPause() {
    controller.input(CheckInScannerController.Input.Pause)
    super.onPause()
  }
  override fun onResume() {
    super.onResume()
    controller.input(CheckInScannerController.Input.Resume)
  }
}
