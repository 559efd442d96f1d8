/*
 * Hosts the access code list screen. onCreateView inflates the layout, routes the toolbar's back
 * arrow to the activity and hands the embedded AccessCodeListView to the controller. The
 * controller is built lazily from the view model and a router whose output lambda calls
 * listOutput, which turns each controller output into navigation or a dialog. Codes entered in
 * AddAccessCodeDialog return through onAccessCodesAdded and go back into the controller as input,
 * closing the loop.
 */
package com.lorlalin.shared.features.access_codes.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import extensions.toBundle
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.features.access_codes.add.AccessCodesFlowData
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeDialog
import com.lorlalin.shared.presentation.BaseFragment

import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate

class AccessCodeListFragment : BaseFragment(), AddAccessCodeDialog.AccessCodesListener {

    override val viewModel: AccessCodeListViewModel by viewModelDelegate { AccessCodeListViewModelFactory() }


    /**
     * Created on first use, which is onCreateView or onAccessCodesAdded, so the view model is
     * resolved only once the fragment is running.
     */
    private val controller: AccessCodeListController by lazy {
        AccessCodeListController.Impl(
            object : AccessCodeListController.Router {
                override val output: (AccessCodeListController.Output) -> Unit =
                    this@AccessCodeListFragment::listOutput
            }, viewModel
        )
    }

    /**
     * The only place controller outputs reach the UI; each branch runs on the controller's call,
     * with no queuing here.
     */
    private fun listOutput(output: AccessCodeListController.Output) {
        when (output) {
            AccessCodeListController.Output.ShowLoading -> {
                activity?.onBackPressed()
            }

            AccessCodeListController.Output.Close -> {
                showMessageDialog(
                    icon = IconType.WARNING,
                    message = "The last Access Code cannot be removed",
                    infoTitle = getString(R.string.mgn_label_ok),
                    callback = null,
                )
            }

            AccessCodeListController.Output.OpenAddCode -> {
                // Shown in childFragmentManager, which makes the dialog a child of this fragment,
                // under a fixed tag in that manager.
                AddAccessCodeDialog()
                    .apply {
                        // The dialog's arguments come from the shared AddAccessCodeFlowData
                        // instance, converted with toBundle.
                        arguments = AccessCodesFlowData.AddAccessCodeFlowData.instance.toBundle()
                    }
                    .show(
                        childFragmentManager,
                        "AddAccessCodeDialog"
                    )
            }

            is AccessCodeListController.Output.Dismissed -> showNoInternetDialog()

            is AccessCodeListController.Output.Error -> {
                // The message needs a Context to resolve; when the fragment has none or the result
                // is null, no dialog appears.
                context?.let { output.message.resolveString(it) }?.let {
                    showMessageDialog(IconType.WARNING,
                        it,
                        getString(R.string.mgn_label_ok),
                        callback = null)
                }
            }
        }
    }

    /**
     * Dialog callback: the new codes are forwarded as controller input, not written to the list
     * directly.
     */
    override fun onAccessCodesAdded(codes: List<AccessCode>) {
        controller.input(AccessCodeListController.Input.OnAccessCodeAddedInput(codes))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_access_code_list, container, false)
        // The toolbar lookup is optional, so a layout without it simply has no back handling here.
        view.findViewById<ToolbarSimple>(R.id.toolbar)
            ?.setNavigationOnClickListener { activity?.onBackPressed() }
        (view.findViewById<View>(R.id.view_access_code_list) as? AccessCodeListView
            ?: throw IllegalStateException("AccessCodeListView cannot be null"))
            .apply {
                // viewLifecycleOwner is passed rather than the fragment, so anything tied to it
                // ends when the view is destroyed.
                controller.onViewCreated(
                    viewLifecycleOwner,
                    this@AccessCodeListFragment,
                    this
                )
            }

        return view
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

}
