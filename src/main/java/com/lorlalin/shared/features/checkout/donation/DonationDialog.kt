/*
 * Shows the donation choice as a bottom sheet and reports the user's decision to a
 * DonationListener found through AppHelpers.findListener. onCreateView reads the DonationsFlowData
 * argument and wires the header arrow, Donate and Not now buttons. It connects the view model's
 * state and message effects to the embedded DonationContract view, then sends OnInit with that
 * same flow data. The flow variant decides the close behaviour. ModifyDonationGroupListItems only
 * dismisses, while the other variant also calls onFlowComplete. Donate hands the selected items to
 * the listener without dismissing.
 */
package com.lorlalin.shared.features.checkout.donation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.util.setOnClick

class DonationDialog : BaseBottomSheetDialogFragment() {
    private lateinit var binding: ViewHolder
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val view: View = inflater.inflate(R.layout.dialog_donations, container, false)

        // The flow variant must be passed under "extra_flow_data". A missing argument throws
        // IllegalStateException while the view is being created, so callers have to set it before
        // showing the dialog.
        val initialFlowData = arguments?.getParcelable<FlowData>("extra_flow_data") as DonationsFlowData?
            ?: throw IllegalStateException("Initial DonationsFlowData cannot be null")

        binding = ViewHolder(view)
        binding.apply {
            btnDown?.setOnClick {
                dismiss()
                // Closing with the arrow ends the flow only for ShowDonationGroupListItems. In
                // ModifyDonationGroupListItems mode it just dismisses, without notifying the
                // listener.
                when (initialFlowData) {
                    is DonationsFlowData.ModifyDonationGroupListItems -> Unit
                    is DonationsFlowData.ShowDonationGroupListItems -> {
                        kotlinx.coroutines.channels.AppHelpers.findListener(this@DonationDialog, DonationListener::class.java)
                            ?.onFlowComplete()
                    }
                }
            }
            // Donate forwards the current selection to the listener and does not dismiss here. A
            // null or empty selection does nothing.
            btnDonate?.setOnClickListener {
                val donations = donationItemView?.getSelectedDonations()
                if (!donations.isNullOrEmpty()) {
                    kotlinx.coroutines.channels.AppHelpers.findListener(this@DonationDialog, DonationListener::class.java)
                        ?.onItemsSelected(items = donations)
                }
            }
            // Not now always dismisses. Only outside ModifyDonationGroupListItems mode does it
            // also report onFlowComplete.
            btnNoNow?.setOnClickListener {
                if (initialFlowData is DonationsFlowData.ModifyDonationGroupListItems) {
                    dismiss()
                } else {
                    dismiss()
                    kotlinx.coroutines.channels.AppHelpers.findListener(this@DonationDialog, DonationListener::class.java)
                        ?.onFlowComplete()
                }
            }
            // A null donationItemView throws before any observer is set up. It is null when the
            // layout lacks that view or the view does not implement DonationContract.
            donationItemView?.also {
                // Observers tied to this view lifecycle owner are removed before new ones are
                // added, so each LiveData keeps at most one of these observers for that owner.
                viewModel.effects.removeObservers(viewLifecycleOwner)
                viewModel.viewState.removeObservers(viewLifecycleOwner)
                // Only the first group in the state is rendered, together with the selected menu
                // items. An empty group list yields a null donation, which the view's render
                // ignores.
                viewModel.viewState.observe(viewLifecycleOwner) { viewState: ViewState ->
                    binding.donationItemView?.render(
                        DonationContract.DonationDialogState(viewState.groups.firstOrNull(), viewState.donationSelectedMenuItems)
                    )
                }
                viewModel.effects.observe(viewLifecycleOwner) { viewEffect: DonationMessageState? ->
                    when (viewEffect) {
                        is DonationMessageState.Error -> showMessageDialog(
                            IconType.WARNING, viewEffect.message.resolve(requireContext()).toString(), getString(R.string.mgn_label_ok), null
                        )
                        DonationMessageState.ConnectionError -> showNoInternetDialog()
                        DonationMessageState.Idle, null -> Unit
                    }
                }
                // The view reports every selection change here, which keeps Donate enabled only
                // while at least one item is selected.
                it.listener = { event ->
                    when (event) {
                        is DonationContract.DonationContractEvent.DonationsSelected -> {
                            binding.btnDonate?.isEnabled = event.donations.isNotEmpty()
                        }
                    }
                }
            } ?: throw IllegalStateException("DonationListView cannot be null")
            viewModel.handleEvent(DonationAction.OnInit(initialFlowData))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachLayoutListener(view, null, true, false)
    }

    override val viewModel by viewModels<DonationViewModel> {
        DonationViewModelFactory()
    }

    interface DonationListener {
        fun onItemsSelected(items: List<MenuItem>)
        fun onFlowComplete()
    }

    /**
     * The button and arrow lookups are lazy and nullable. donationItemView is resolved at
     * construction and becomes null when the view is absent or is not a DonationContract.
     */
    class ViewHolder(val root: View) {
        val donationItemView = root.findViewById<View>(R.id.view_donation_item) as? DonationContract
        val btnNoNow: Button? by lazy { root.findViewById(R.id.btn_not_now) }
        val btnDonate: Button? by lazy { root.findViewById(R.id.btn_donate) }
        val btnDown: View? by lazy { root.findViewById(R.id.header_arrow_down) }
    }
}
