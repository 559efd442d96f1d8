/*
 * Shows a frameless dialog where the user picks an issue for an ordered menu item. Events from the
 * issue list go to the ReportIssueViewModel, and its view state is drawn back into that list. When
 * the view model sends a confirm effect, the chosen item and reason are handed to a parent
 * fragment or activity that implements DisputeSelectionListener. The starting DisputeFlowData
 * comes from the fragment arguments and must be present.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.util.viewModelDelegate
import theme.dialogTheme

class DisputeDialog : BaseDialogFragment() {

  companion object {
    const val DEFAULT_MODE = 0
  }

  override val viewModel: ReportIssueViewModel by viewModelDelegate {
    ReportIssueViewModelFactory()
  }

  var issueListView: IssueListView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // STYLE_NO_FRAME drops the standard dialog frame, so the layout and the theme from dialogTheme
    // control the look.
    setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val root = inflater.inflate(R.layout.dialog_grab_and_go_issue_list, container, false)

    root.findViewById<ToolbarSimple>(R.id.toolbar)?.let {
      it.setNavigationOnClickListener {
        dismiss()
      }
    }

    // The safe cast leaves issueListView null if the view is not an IssueListView. Later render
    // calls are then skipped instead of crashing.
    issueListView = (root.findViewById<View>(R.id.view_issue_list) as? IssueListView)?.apply {
      // The observer is tied to viewLifecycleOwner, so list events stop when the dialog's view is
      // destroyed.
      this.observe(viewLifecycleOwner) {
        when (it) {
          is IssueListView.IssueListEvent.OnIssueSelectedEvent -> viewModel.handleEvent(DisputeEvent.OnIssueSelectedEvent(it.issue))
          IssueListView.IssueListEvent.OnNextClickedEvent -> viewModel.handleEvent(DisputeEvent.OnConfirm)
        }
      }
    }

    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewModel.viewState.observe(viewLifecycleOwner) {
      issueListView?.render(IssueListView.ViewState(it.isLoading, it.issues, it.selectedIssue, it.orderMenuItem))
    }
    viewModel.effects.observe(viewLifecycleOwner) {
      // Only the confirm effect is handled here; any other effect is ignored.
      when(it) {
        is DisputeEffect.OnConfirmEffect -> listener?.onDisputeSelected(it.orderMenuItem, it.selectedIssue)
        else -> Unit
      }
    }

    // The cast throws ClassCastException if the argument holds a FlowData that is not a
    // DisputeFlowData. The require throws IllegalArgumentException if the argument is missing.
    val initialFlowData = arguments?.getParcelable<FlowData>("extra_flow_data") as DisputeFlowData?
    require(initialFlowData != null) {
      "Invalid initial flow data for DisputeDialog"
    }
    // Both observers are registered before OnInit is sent.
    viewModel.handleEvent(DisputeEvent.OnInit(initialFlowData))
  }

  /**
   * The listener is looked up on every access, and a parent fragment wins over the activity. If
   * neither implements the interface, the selection is dropped.
   */
  private val listener: DisputeSelectionListener? get() {
    return (parentFragment as? DisputeSelectionListener) ?: (activity as? DisputeSelectionListener)
  }

  interface DisputeSelectionListener {
    fun onDisputeSelected(orderMenuItemResponse: OrderMenuItemResponse, dispute: DisputeReason)
  }
}
