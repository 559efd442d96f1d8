/*
 * Bottom-sheet dialog that shows a cutlery list. It reads CutleryListFlowData from its arguments,
 * binds a CutleryListController to the view model and the CutleryView, and turns the controller's
 * effects into UI actions. Button clicks either go to the controller as intents or go straight
 * into listOutput. The resulting effects dismiss the sheet, notify a host Listener, or show error
 * and no-internet dialogs.
 */
package com.lorlalin.shared.features.cutlery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseAnimatedBottomSheetDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.viewModelDelegate
import kotlinx.coroutines.channels.AppHelpers

class CutleryListDialog : BaseAnimatedBottomSheetDialogFragment() {

    /**
     * Implemented by the host; notified before the dialog is dismissed on close.
     */
    interface Listener {
        fun onConfirm()
    }

    private val cutleryViewModel: CutleryListViewModel by viewModelDelegate(
        vmKClass = CutleryListViewModel::class,
        factoryProducer = { CutleryListViewModelFactory() }
    )

    override val viewModel: BaseViewModel<*, *, *> get() = cutleryViewModel

    /**
     * Set in onCreateView, so the sheet callbacks below must not run before it, or lateinit access
     * throws.
     */
    private lateinit var binding: ViewHolder

    /**
     * Created lazily on first use (the bind call in onCreateView), and routes every controller
     * effect into listOutput.
     */
    private val controller: CutleryListController by lazy {
        CutleryListController.Impl(
            output = object : CutleryListController.OutputHandler {
                override val output = ::listOutput
            },
            store = cutleryViewModel
        )
    }

    class ViewHolder(private val rootView: View) {
        /**
         * Looked up eagerly with a safe cast, so a missing view or one of another type gives null,
         * and onCreateView then throws.
         */
        val cutleryListView: CutleryView? =
            rootView.findViewById<View>(R.id.view_cutlery_list) as? CutleryView

        val btnCancel: View? by lazy { rootView.findViewById<View>(R.id.btn_cancel) }
        val btnAddToOrder: View? by lazy { rootView.findViewById<View>(R.id.btn_add_to_order) }

        val btnDown: View? by lazy { rootView.findViewById<View>(R.id.header_arrow_down) }
        val btnUp: View? by lazy { rootView.findViewById<View>(R.id.header_arrow_up) }
        val title: View? by lazy { rootView.findViewById<View>(R.id.header_title) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_cutlery_list, container, false)
        binding = ViewHolder(view)

        with(binding) {

            btnDown?.onClick {
                dismiss()
            }

            // Forwards to the controller instead of closing here; the controller's resulting
            // effect decides what happens next.
            btnAddToOrder?.setOnClickListener {
                controller.input(CutleryListController.Intent.Opened)
            }

            // Skips the controller and runs the close path directly.
            btnCancel?.setOnClickListener {
                listOutput(CutleryListController.Effect.Closed)
            }

        }

        // A missing argument throws IllegalStateException, and a FlowData of another subtype fails
        // the cast.
        val flowData = arguments?.getParcelable<FlowData>("extra_flow_data") as CutleryListFlowData?
            ?: throw IllegalStateException("Initial CutleryListFlowData cannot be null")
        val cutleryListView = binding.cutleryListView
            ?: throw IllegalStateException("CutleryListView cannot be null")
        controller.bind(
            flowData,
            viewLifecycleOwner,
            this,
            cutleryListView
        )
        // Shows or hides the loading indicator on every view state emitted while the view
        // lifecycle is active.
        cutleryViewModel.viewState.observe(viewLifecycleOwner) { if (it.isLoading) showLoading() else hideLoading() }
        return view
    }

    private fun listOutput(effect: CutleryListController.Effect) {
        when (effect) {
            is CutleryListController.Effect.Error -> {
                // The message resolves only while a context is attached; if the fragment is
                // detached, no dialog appears.
                val msg = context?.let { effect.message.resolve(context = it) }
                if (msg != null) {
                    showMessageDialog(
                        IconType.WARNING,
                        msg.toString(),
                        getString(R.string.mgn_label_ok),
                        null
                    )
                }
            }

            CutleryListController.Effect.Completed -> dismiss()

            CutleryListController.Effect.Closed ->
                AppHelpers.findListener(this, Listener::class.java)?.onConfirm()
                    .also {
                        dismiss()
                    }

            CutleryListController.Effect.Dismissed -> showNoInternetDialog()
        }
    }


    override fun onFullyExpandedChanged(isFullyExpanded: Boolean) {
        // Shows the collapse arrow and title and hides the expand arrow; onHidden restores the
        // opposite state.
        with(binding) {
            btnUp?.setGone()
            btnDown?.setVisible()
            title?.setVisible()
        }
    }

    override fun onSlideProgress(progress: Float) {
        //no-op
    }

    override fun onHidden() {
        with(binding) {
            btnUp?.setVisible()
            btnDown?.setGone()
            title?.setGone()
        }
    }
}
