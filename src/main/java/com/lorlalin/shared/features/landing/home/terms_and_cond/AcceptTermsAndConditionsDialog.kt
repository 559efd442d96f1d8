/*
 * Bottom sheet asking the user to accept terms and conditions, driven by
 * AcceptTermsAndConditionsViewModel. onCreateView checks the flow data argument and sends an init
 * event. It then forwards confirm clicks and checkbox changes to the view model and redraws the
 * terms view from its state. When the view model emits a Dismissed effect, the sheet notifies a
 * ConfirmListener on the parent fragment or activity and closes. Create it through newInstance,
 * since onCreateView requires the argument that newInstance sets.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.util.bundleOf

class AcceptTermsAndConditionsDialog : BaseBottomSheetDialogFragment() {
    companion object {
        private const val ARG_FLOW_DATA = "arg_flow_data"

        /**
         * Always stores CheckTermsAndConditionsFlowData under ARG_FLOW_DATA for onCreateView to
         * read back.
         */
        fun newInstance(): AcceptTermsAndConditionsDialog =
            AcceptTermsAndConditionsFlowData.CheckTermsAndConditionsFlowData.let { data ->
                AcceptTermsAndConditionsDialog().apply {
                    arguments = bundleOf(
                        ARG_FLOW_DATA to data
                    )
                }
            }
    }

    /**
     * Implemented by the parent fragment or, failing that, the activity, to learn that the terms
     * were confirmed.
     */
    interface ConfirmListener {
        fun onConfirm()
    }

    private class ViewHolder(val root: View) {
        val btnConfirm = lazy<Button?> { root.findViewById(R.id.btn_donate) }
        val btnDown = lazy<View?> { root.findViewById(R.id.header_arrow_down) }
        /**
         * This is null when the view with that id is missing or is not an
         * AcceptTermsAndConditionsView, and every use of it then does nothing.
         */
        val termsAndConditionsView = lazy {
            root.findViewById<View>(R.id.view_terms_and_conditions) as? AcceptTermsAndConditionsView
        }
    }

    override val viewModel: AcceptTermsAndConditionsViewModel by viewModels {
        TermsAndConditionsViewModelFactory()
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val arguments = arguments?.getParcelable<AcceptTermsAndConditionsFlowData>(ARG_FLOW_DATA)
        // A dialog built without newInstance has no such argument, so this throws
        // IllegalArgumentException.
        require(arguments != null) {
            "Initial AcceptTermsAndConditionsFlowData data cannot be null"
        }
        return inflater.inflate(R.layout.dialog_accept_terms_and_conditions, container, false)
            .also { view ->
                binding = ViewHolder(view)
                // The init event is sent on every view creation, including recreation, before any
                // observer is attached.
                viewModel.handleEvent(EffectObserver.InitEvent(arguments))

                binding.btnConfirm.value?.setOnClickListener {
                    viewModel.handleEvent(EffectObserver.ContinueClicked)
                }

                binding.btnDown.value?.setOnClickListener {
                    dismiss()
                }

                viewModel.effects.removeObservers(viewLifecycleOwner)
                viewModel.viewState.removeObservers(viewLifecycleOwner)
                // Renders once without an error, so the view has a state before viewState emits.
                binding.termsAndConditionsView.value?.render(AcceptTermsAndConditionsView.Input(showError = false))

                viewModel.viewState.observe(viewLifecycleOwner) {
                    // Each state update redraws the view from its isError flag alone.
                    binding.termsAndConditionsView.value?.render(AcceptTermsAndConditionsView.Input(it.isError))
                }
                // Only the Dismissed effect is handled. The parent fragment takes priority over
                // the activity, and if neither implements ConfirmListener, the sheet still
                // dismisses without notifying anyone.
                viewModel.effects.observe(viewLifecycleOwner) { event ->
                    if (event is TermsAndConditionsState.Dismissed) {
                        (parentFragment as? ConfirmListener ?: activity as? ConfirmListener)?.onConfirm()
                        dismiss()
                    }
                }

                binding.termsAndConditionsView.value?.observe(viewLifecycleOwner) {
                    // Checkbox changes are forwarded and the terms link opens in the web view.
                    // Confirming is handled only by the view model through ConfirmClick.
                    if (it is AcceptTermsAndConditionsView.TermsEvent.CheckedChanged) {
                        viewModel.handleEvent(
                            EffectObserver.TermsAcceptedAction(
                                isChecked = it.isChecked
                            )
                        )
                    } else if (it is AcceptTermsAndConditionsView.TermsEvent.GotoTermsLink) {
                        // The link from the event opens in the TermsAndConditions web view flow
                        // with default flags, and this handler does not dismiss the sheet.
                        router.navigate(
                            navigator,
                            NavigationRequest(
                                WebViewActivity.WebViewFlow.TermsAndConditions::class.java,
                                WebViewActivity.WebViewFlow.TermsAndConditions(it.link),
                                NavigationFlags.DefaultFlags
                            )
                        )
                    }
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachLayoutListener(view, null, true, false)
    }

}
