package com.lorlalin.shared.features.checkout.dine_in.kitchen

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.access_codes.add.SwitchingObserver
import com.lorlalin.shared.features.access_codes.list.ChangeDispatcher
import com.lorlalin.shared.features.access_codes.list.ViewModelObserver
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyPreferenceClickListener
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.InvoiceDetailsFlowCancelled
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.InvoiceDetailsFlowResult
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.OnInit
import com.lorlalin.shared.presentation.BaseAnimatedBottomSheetDialogFragment
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible

class SendToKitchenDialog
    : BaseAnimatedBottomSheetDialogFragment() {

    lateinit var binding: ViewHolder
    override val viewModel by viewModels<SendToKitchenViewModel> { SendToKitchenViewModelFactory() }
    // Registered at construction, as the Activity Result API requires before the fragment is
    // created. OK and CANCELED map to separate events; other result codes are ignored.
    val intentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK -> viewModel.handleEvent(InvoiceDetailsFlowResult)
            Activity.RESULT_CANCELED -> viewModel.handleEvent(InvoiceDetailsFlowCancelled)
        }
    }
    // Here OK and CANCELED both send InvoiceDetailsFlowCancelled; other result codes are ignored.
    val secondIntentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK,
            Activity.RESULT_CANCELED,
            -> viewModel.handleEvent(InvoiceDetailsFlowCancelled)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_send_to_kitchen, container, false)
        binding = ViewHolder(view)
        binding.downArrow?.setOnClickAction {
            dismiss()
        }
        binding.upArrow?.setOnClickAction {
            expandBottomSheet()
        }
        binding.addMoreButton?.setOnClickListener(
            ActionClickListener(this, ACTION_SEND_EVENT)
        )
        binding.sendOrderButton?.setOnClickListener(
            OrderButtonListener(this, ACTION_SEND_EVENT)
        )
        binding.cancelOrderButton?.setOnClickListener(
            AllergyPreferenceClickListener(3, this)
        )
        binding.itemsView?.refresh()
        // The flow data must come in arguments under "extra_flow_data"; without it error() throws
        // IllegalStateException.
        val initialData = arguments?.getParcelable<SendToKitchenFlowData>("extra_flow_data")
            ?: error("Initial SendToKitchenFlowData cannot be null")
        // Throws unless view_item_list implements CheckoutOrderItemListContract, since ViewHolder
        // casts it with as?.
        checkNotNull(binding.itemsView) {
            "PreOrderedItemsListView cannot be null"
        }.observe(viewLifecycleOwner, SwitchingObserver(2, this))
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment lives on. OnInit is sent only after all three are attached.
        viewModel.viewState.observe(viewLifecycleOwner, ViewModelObserver(4, this))
        viewModel.effects.observe(viewLifecycleOwner, ChangeDispatcher(3, this))
        viewModel.handleEvent(OnInit(initialData))
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener hears the outcome only when the view model reports the flow finished; any
        // other dismissal reports nothing.
        if (viewModel.finished) {
            (kotlinx.coroutines.channels.a_2.v(this, SendToKitchenListener::class.java) as SendToKitchenListener?)
                ?.onResult(viewModel.removed)
        }
        super.onDismiss(dialog)
    }

    // Collapsed state: only the up arrow shows, pointing up, and a tap expands the sheet again.
    override fun onHidden() {
        binding.upArrow?.setVisible()
        binding.upArrow?.setImageResource(R.drawable.ic_arrow_up)
        binding.upArrow?.setOnClickAction {
            expandBottomSheet()
        }
        binding.downArrow?.setGone()
        binding.titleView?.setGone()
    }

    // At exactly 0.6 the arrow points down and a tap dismisses (ActionClickListener with
    // ACTION_HEADER_ARROW). Any other progress points it up, and a tap expands
    // (OrderButtonListener).
    override fun onSlideProgress(progress: Float) {
        if (progress == 0.6f) {
            binding.upArrow?.setImageResource(R.drawable.ic_arrow_down)
            binding.upArrow?.setOnClickListener(
                ActionClickListener(
                    this,
                    ACTION_HEADER_ARROW
                )
            )
        } else {
            binding.upArrow?.setImageResource(R.drawable.ic_arrow_up)
            binding.upArrow?.setOnClickListener(
                OrderButtonListener(
                    this,
                    ACTION_HEADER_ARROW
                )
            )
        }
    }

    // When fully expanded, the down arrow and title replace the up arrow. Otherwise the up arrow
    // points down and a tap dismisses.
    override fun onFullyExpandedChanged(isFullyExpanded: Boolean) {
        if(isFullyExpanded){
            binding.upArrow?.setGone()
            binding.downArrow?.setVisible()
            binding.titleView?.setVisible()
        }else{
            binding.upArrow?.setVisible()
            binding.upArrow?.setImageResource(R.drawable.ic_arrow_down)
            binding.upArrow?.setOnClickAction {
                dismiss()
            }
            binding.downArrow?.setGone()
            binding.titleView?.setGone()
        }
    }
    // itemsView is looked up at construction and is null if the view lacks the contract. The rest
    // resolve on first access and are null if the id is absent.
    class ViewHolder(
        val root: View,
    ) {

        val itemsView = root.findViewById<View?>(R.id.view_item_list) as? CheckoutOrderItemListContract
        val upArrow by lazy { root.findViewById<ImageView?>(R.id.header_arrow_up) }
        val cancelOrderButton by lazy { root.findViewById<View?>(R.id.btn_cancel_order) }
        val addMoreButton by lazy { root.findViewById<View?>(R.id.btn_add_more) }
        val sendOrderButton by lazy { root.findViewById<TextView?>(R.id.btn_send_order) }
        val downArrow by lazy { root.findViewById<View?>(R.id.header_arrow_down) }
        val titleView by lazy { root.findViewById<View?>(R.id.header_title)}
    }

    // onResult receives the view model's removed flag from onDismiss.
    interface SendToKitchenListener {
        fun onResult(removed: Boolean)
        fun onCancel()
    }

    // One action value means different things per listener. ACTION_SEND_EVENT sends OnBack or
    // OnConfirm, and ACTION_HEADER_ARROW dismisses or expands.
    companion object {

        // Actions of ActionClickListener and OrderButtonListener
        internal const val ACTION_SEND_EVENT = 0
        internal const val ACTION_HEADER_ARROW = 1

    }
}
